package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the canrefresh library's classic header: a line of text above the content, hidden
 * while idle and showing the refreshing text during a refresh (the pull and release texts are
 * kept; the stand-in's SwipeRefreshLayout shows its own spinner while pulling).
 */
public class ClassicRefreshView extends TextView {

    private CharSequence pullStr = "", releaseStr = "", refreshingStr = "", completeStr = "";

    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    public void setPullStr(CharSequence pullStr) {
        this.pullStr = pullStr;
    }

    public void setReleaseStr(CharSequence releaseStr) {
        this.releaseStr = releaseStr;
    }

    public void setRefreshingStr(CharSequence refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    public void setCompleteStr(CharSequence completeStr) {
        this.completeStr = completeStr;
    }

    /** Called by CanRefreshLayout when a refresh starts. */
    public void onRefreshing() {
        setText(refreshingStr);
        setVisibility(VISIBLE);
    }

    /** Called by CanRefreshLayout when the refresh is complete. */
    public void onComplete() {
        setText(completeStr);
        setVisibility(GONE);
    }
}
