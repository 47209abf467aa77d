/*
 * Button that, on start, disables itself and counts down from 60 seconds. The tick Runnable
 * reposts itself every second until remain reaches zero, then finish restores the saved text and
 * re-enables the button. A non-null normalText means a countdown is running; onDetachedFromWindow
 * uses this to end a countdown early.
 */
package com.bradarix.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮: start() 后不可点击并显示剩余秒数, 结束后恢复原文字并可再次点击
 */
public class CountdownButton extends Button {

    private static final int DEFAULT_SECONDS = 60;

    private int remain;
    private CharSequence normalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // start shows 60, and each tick shows one less; the sixtieth tick, about 60 seconds
            // later, brings remain to 0 and calls finish.
            remain--;
            if (remain <= 0) {
                finish();
            } else {
                setText(remain + "秒后重新获取");
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Clearing pending ticks first lets start restart the countdown without two tick chains
        // running.
        removeCallbacks(tick);
        // Text is saved only when no countdown is running, so a restart does not capture the
        // countdown label.
        if (normalText == null) {
            normalText = getText();
        }
        remain = DEFAULT_SECONDS;
        setEnabled(false);
        setText(remain + "秒后重新获取");
        postDelayed(tick, 1000);
    }

    private void finish() {
        removeCallbacks(tick);
        setEnabled(true);
        if (normalText != null) {
            setText(normalText);
        }
        // Cleared so the next start saves the button's current text again.
        normalText = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开界面时停止计时, 恢复可点击
        if (normalText != null) {
            finish();
        }
    }
}
