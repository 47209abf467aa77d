/*
 * Stand-in for the canrefresh library's pull-to-refresh layout, built on SwipeRefreshLayout.
 * Its XML children (a ClassicRefreshView header, then the content, e.g. a RecyclerView) are moved
 * into one vertical LinearLayout, header on top; a pull is allowed when the content cannot scroll
 * up. Pulling past the max header height starts a refresh (header shows, listener called);
 * autoRefresh() does the same without a gesture. refreshComplete() may be called from any thread.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;

public class CanRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int ownChildren;
    private ClassicRefreshView header;
    private View content;
    private OnRefreshListener listener;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout's own spinner view; the children from XML come after it
        ownChildren = getChildCount();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return content != null && content.canScrollVertically(-1);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        while (getChildCount() > ownChildren) {
            View child = getChildAt(ownChildren);
            removeViewAt(ownChildren);
            if (child instanceof ClassicRefreshView) {
                header = (ClassicRefreshView) child;
                column.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                content = child;
                column.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setMaxHeaderHeight(int maxHeaderHeight) {
        setDistanceToTriggerSync(maxHeaderHeight);
    }

    /** Starts a refresh as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        startRefresh();
    }

    private void startRefresh() {
        if (header != null) {
            header.onRefreshing();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        main.post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
                if (header != null) {
                    header.onComplete();
                }
            }
        });
    }

    /** The stand-in has no load-more footer, so there is nothing to end. */
    public void loadMoreComplete() {
    }
}
