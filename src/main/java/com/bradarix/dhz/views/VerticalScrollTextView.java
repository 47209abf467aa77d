/*
 * A TextSwitcher that cycles through notice strings, sliding them with anim_in and anim_out. start
 * schedules a Timer that waits 500 ms, then fires every 3000 ms and sends a message to mHandler,
 * which shows the notice at mNotifyPosition on the thread that created the view. The end of each
 * out-animation advances mNotifyPosition and wraps it to 0. setNotices replaces the list and
 * resets the position, and stop clears the text and cancels the timer. start does nothing while
 * the list is empty, so setNotices must come first.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bradarix.dhz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 垂直滚动通知条
 */
public class VerticalScrollTextView
        extends TextSwitcher
        implements ViewSwitcher.ViewFactory {

    /**
     * Null whenever scrolling is stopped.
     */
    private Timer mTimer;
    private int mNotifyPosition = 0;
    private Context context;

    private SwitcherClickListener listener;

    public void setOnSwitcherClickListener(SwitcherClickListener listener) {
        this.listener = listener;
    }

    public VerticalScrollTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Holds its own entries: setNotices copies the given items in, so later changes to the
     * caller's list do not reach it.
     */
    List<String> notices = new ArrayList<>();

    /**
     * 设置滚动的内容
     *
     * @param notices
     */
    public void setNotices(List<String> notices) {
        // The old text is cleared and the position reset before the new items are copied in.
        setText("");
        mNotifyPosition = 0;
        this.notices.clear();
        this.notices.addAll(notices);
    }

    /**
     * 开始滚动
     */
    public void start() {
        // Each start restarts from the first notice.
        mNotifyPosition = 0;
        if (notices != null && notices.size() > 0) {
            // A TimerTask can be scheduled only once, so a running timer is cancelled and its task
            // dropped here, as stop does, and a fresh one is built.
            if (mTimer != null) {
                mTimer.cancel();
                timerTask = null;
            }
            mTimer = new Timer();
            if (timerTask == null) {
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The timer thread must not touch views, so it only sends what=1 to
                        // mHandler.
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
            }
            // First tick after 0.5 s, then every 3 s: 0.5 s, 3.5 s, 6.5 s.
            if (mTimer != null && timerTask != null)
                mTimer.schedule(timerTask, 500, 3000);
        }
    }

    /**
     * 停止滚动
     */
    public void stop() {
        this.setText("");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            // Also cancels the task itself, so start builds a fresh one.
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 初始化动画 等等
     */
    private void init() {
        // setFactory calls makeView immediately for the switcher's two TextViews; context is
        // assigned before init runs, which makeView needs.
        setFactory(this);
        Animation in = AnimationUtils.loadAnimation(context, R.anim.anim_in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.anim_out);

        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With 3 notices the position goes 0, 1, 2, then back to 0.
                mNotifyPosition++;
                if (mNotifyPosition == notices.size()) {
                    mNotifyPosition = 0;
                }
            }
        });

        setInAnimation(in);
        setOutAnimation(out);
        // Setting even an empty listener makes the view clickable, so it takes taps.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // An empty list or a position past the end shows nothing on that tick.
            if (msg.what == 1 && mNotifyPosition < notices.size()) {
                setText((CharSequence) notices.get(mNotifyPosition));
            }
            super.handleMessage(msg);
        }
    };

    private TimerTask timerTask;

    @Override
    public View makeView() {
        return new TextView(context);
    }

    public interface SwitcherClickListener {
        void onSwitcherClick(int position);
    }
}
