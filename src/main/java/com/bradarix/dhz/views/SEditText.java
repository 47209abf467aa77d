/*
 * A vertical labelled input inflated from view_sedittext: a label TextView above an EditText. The
 * label text, both hints, the field text and whether the field is writable come from the SEditText
 * XML attributes at construction and can be changed later through the setters. A field made
 * non-writable cannot take focus and shows a right-arrow drawable, and setROnclick lets callers
 * handle clicks on it instead of typing.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradarix.dhz.R;

public class SEditText extends LinearLayout {

    private TextView label;
    private EditText edit;
    private Context context;

    public SEditText(Context context) {
        super(context);
        this.context = context;
        initV(null, 0);
    }

    public SEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initV(attrs, 0);
    }

    public SEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initV(attrs, defStyleAttr);
    }

    private void initV(@Nullable AttributeSet attrs, int defStyleAttr) {

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.view_sedittext, this);

        label = findViewById(R.id.label);
        edit = findViewById(R.id.edit);

        // attrs is null from the one-argument constructor, in which case every value falls back to
        // its default; defStyleAttr is not passed here, so a style attribute does not supply
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SEditText);

        // Attributes are read by their index in the SEditText styleable.
        String labelHint = a.getString(R.styleable.SEditText_se_tip_label);
        String labelText = a.getString(R.styleable.SEditText_se_label);

        String editHint = a.getString(R.styleable.SEditText_se_tip_text);
        String editText = a.getString(R.styleable.SEditText_se_text);

        // With se_writable missing, the field stays writable.
        boolean editEnable = a.getBoolean(R.styleable.SEditText_se_writable, true);

        // All values are already copied into locals, so the array is released before the setters
        // run.
        a.recycle();

        setLabel(labelText);
        setLabelHint(labelHint);

        setEdit(editText);
        setEditHint(editHint);

        setEditEnable(editEnable);

    }

    public String getEText() {
        // Empty text gives "", otherwise the text is trimmed: "  abc " returns "abc".
        return TextUtils.isEmpty(edit.getText()) ? "" : edit.getText().toString().trim();
    }

    public void setROnclick(View.OnClickListener onclick) {
        edit.setOnClickListener(onclick);
    }

    /**
     * Only focus changes, not the enabled state, so clicks still reach a listener set with
     * setROnclick. Passing true after false restores focus but leaves the arrow drawable, since it
     * is set only and never cleared.
     */
    public void setEditEnable(boolean enable) {
        edit.setFocusable(enable);
        edit.setFocusableInTouchMode(enable);

        if (!enable) {
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.arrow_right);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            edit.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setLabelHint(String hint) {
        this.label.setHint(hint);
    }


    public void setEdit(String text) {
        this.edit.setText(text);
    }

    public void setEditHint(String hint) {
        this.edit.setHint(hint);
    }
}
