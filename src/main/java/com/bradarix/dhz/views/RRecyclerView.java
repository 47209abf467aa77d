/*
 * A RecyclerView that, on each ACTION_DOWN, asks its parent not to intercept the rest of the
 * gesture, so drags that start inside the list stay with it when it sits in another scrolling
 * container.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RRecyclerView
        extends RecyclerView {
    public RRecyclerView(Context context) {
        super(context);
    }

    public RRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keep the parent from intercepting this gesture
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        // Every event, including the down, still goes through RecyclerView's own dispatch, so its
        // scrolling and child touch handling are unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
