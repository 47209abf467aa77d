/*
 * A TextView that makes itself square. It lets the normal measure pass run, then sets its width to
 * the measured height, so the width the parent offered is overridden.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 正方形文字控件: 宽度等于高度
 */
public class SquareHTextView extends TextView {

    public SquareHTextView(Context context) {
        super(context);
    }

    public SquareHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure has to run first so that getMeasuredHeight reflects the text, padding
        // and the parent's height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(height, height);
    }
}
