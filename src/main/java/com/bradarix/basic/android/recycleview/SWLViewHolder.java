/*
 * Generic RecyclerView holder: createViewHolder inflates an item layout against the parent without
 * attaching it, and getView caches child views by id so later setText and setOnClickListener calls
 * skip findViewById. Both setters return the holder, so calls can be chained.
 */
package com.bradarix.basic.android.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder, 按id缓存子控件
 */
public class SWLViewHolder extends RecyclerView.ViewHolder {

    /**
     * Per-holder cache mapping a view id to its child view.
     */
    private SparseArray<View> views = new SparseArray<>();

    public SWLViewHolder(View itemView) {
        super(itemView);
    }

    public static SWLViewHolder createViewHolder(Context ctx, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        return new SWLViewHolder(itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The lookup result is stored even when null, and a cached null is looked up again on
            // the next call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller expects must match the real view, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

    public SWLViewHolder setText(int viewId, String text) {
        // The id must name a TextView or one of its subclasses.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public SWLViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
