/*
 * A horizontal RadioGroup of equal-width text tabs built from a string list, where each tab also
 * carries a sort flag in its selected state. onClick flips that flag on the clicked tab when it is
 * checked, and onCheckedChanged clears it on any tab that loses the check, so the flag survives
 * only on the current tab. Each click reports the tab index and its flag to the listener. setList
 * must build the tabs, and the listener must be set before the first click.
 */
package com.bradarix.dhz.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.bradarix.dhz.R;

import java.util.List;

/**
 * 标签切换
 */
public class TabSelectView extends RadioGroup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;

    public TabSelectView(Context context) {
        super(context);
        this.context = context;
    }

    public TabSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("ResourceType")
    public void setList(List<String> tabList) {
        // Each call rebuilds from scratch, dropping earlier tabs and their check and selected
        // states.
        removeAllViews();
        setOrientation(RadioGroup.HORIZONTAL);
        // 40 dp in pixels: at a density of 2.0 this is 80.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // The weight sum equals the tab count and each tab has width 0 and weight 1, so 4 tabs
        // each get a quarter of the width.
        this.setWeightSum(tabList.size());

        for (int i = 0; i < tabList.size(); i++) {
            DCRadioButton rb = new DCRadioButton(context);
            rb.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            rb.setBackgroundResource(R.drawable.bg_rb_tab);
            // A transparent button drawable hides the radio circle, leaving only the background
            // and text.
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setText(tabList.get(i));
            rb.setTextColor(getResources().getColorStateList(R.color.chk_textcolor));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rb.setGravity(Gravity.CENTER);


            rb.setCompoundDrawablePadding(10);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.chk_sort);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            rb.setCompoundDrawables(null, null, rightDrawable, null);

            rb.setOnClickListener(this);
            rb.setOnCheckedChangeListener(this);
            addView(rb);
        }

        // RadioGroup gives id-less children a generated id when they are added, which check relies
        // on. The list must be non-empty, or getChildAt(0) is null. Checking this way does not go
        // through onClick, so the listener is not told.
        check(getChildAt(0).getId());
    }

    @Override
    public void onClick(View v) {
        DCRadioButton rb = (DCRadioButton) v;
        // clicking the already checked tab toggles its sort direction
        if (rb.isChecked()) {
            if (rb.isSelected()) {
                rb.setSelected(false);
            } else {
                rb.setSelected(true);
            }
        }
        // Called without a null check, so a listener must be set first.
        listener.onTabSelect(indexOfChild(rb), rb.isSelected());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tab that loses the check drops its sort flag.
        if (!isChecked) {
            buttonView.setSelected(false);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(int pos, boolean sort);
    }

    public OnTabSelectListener listener;

    public void setTabSelectListener(@NonNull OnTabSelectListener selectListener) {
        listener = selectListener;
    }
}
