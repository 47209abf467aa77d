/*
 * Builds a title bar from the title layout and lets the caller fill in its left action, right
 * action and middle text. The constructor only stores the context. setUp inflates the layout,
 * caches the child views in fields and returns the root for the caller to attach. The three
 * setters use those cached fields, so setUp must run before any of them or they throw
 * NullPointerException.
 */
package com.bradarix.basic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradarix.basic.R;

/**
 * TitleBar
 */
public class TitleBarView {

    /**
     * Caches of the inflated children, filled by setUp; null until it runs.
     */
    private TextView title_middle_tv;
    private ImageView btn, title_left_img;
    private LinearLayout title_bar_left_ll, title_bar_right_ll;
    private Context ctx = null;
    private String title = "";
    private TextView title_left_tv;
    private View v;

    public TitleBarView(Context ctx) {
        this.ctx = ctx;
    }

    public View setUp() {
        // Inflated without a parent, so the returned root is not attached anywhere until the
        // caller adds it.
        v = LayoutInflater.from(ctx).inflate(R.layout.title, null);
        title_bar_left_ll = (LinearLayout) v.findViewById(R.id.title_bar_left_ll);
        title_bar_right_ll = (LinearLayout) v.findViewById(R.id.title_bar_right_ll);
        title_middle_tv = (TextView) v.findViewById(R.id.title_middle_tv);
        title_left_img = (ImageView) v.findViewById(R.id.title_left_img);
        title_left_tv = (TextView) v.findViewById(R.id.title_left_tv);
        btn = (ImageView) v.findViewById(R.id.title_bar_right);

        return v;
    }

    /**
     * "close" shows the image with the close drawable and "back" shows the text view. Any other
     * value changes no visibility but still attaches the listener. A null type throws at equals.
     */
    public void setLeftAction(String leftType, View.OnClickListener listener) {

        if (leftType.equals("close")) {
            title_left_img.setVisibility(View.VISIBLE);
            title_left_img.setBackgroundResource(R.drawable.basefinsh);
        } else if (leftType.equals("back")) {
            title_left_tv.setVisibility(View.VISIBLE);
        }
        // The listener goes on the whole left container, not on the image or text, so a tap
        // anywhere in that area fires it.
        title_bar_left_ll.setOnClickListener(listener);
    }

    public void setRightAction(String rightType, View.OnClickListener listener) {

        // The button is shown for every type. An unrecognised type keeps whatever background the
        // layout gave it.
        btn.setVisibility(View.VISIBLE);
        if (rightType.equals("search")) {
            btn.setBackgroundResource(R.drawable.serach);
        } else if (rightType.equals("light")) {
            btn.setBackgroundResource(R.drawable.light);
        } else if (rightType.equals("share")) {
            btn.setBackgroundResource(R.drawable.share);
        }
        title_bar_right_ll.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        // The stored copy is only written here and is never read in this class.
        this.title = title;
        title_middle_tv.setText(title);
        title_middle_tv.invalidate();
    }
}
