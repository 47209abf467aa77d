/*
 * A plain RadioButton subclass with only the context constructor and no added behaviour.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.widget.RadioButton;

/**
 * 标签切换用的 RadioButton (见 TabSelectView)
 */
public class DCRadioButton extends RadioButton {

    public DCRadioButton(Context context) {
        super(context);
    }
}
