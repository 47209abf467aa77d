/*
 * Manages a single shared wait dialog and a one-button alert, each tied to an Activity.
 * showWaitPanel and hideWaitPanel go through runOnMain, which runs the work inline on the main
 * thread and otherwise posts it to a main-looper Handler, so waitPanel is read and written only
 * there. dismissPanel drops the shared reference first and then decides whether the window still
 * needs dismissing.
 */
package com.bradarix.basic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bradarix.basic.R;

/**
 * 等待框与确认框
 * <p>
 * hideWaitPanel 会在 OkHttp 的工作线程里调用, 所以显示和隐藏都转到主线程执行.
 * 同一时间只有一个等待框: 连续多次 show 只显示一个, 一次 hide 就关闭它; 没有等待框时 hide 什么也不做.
 */
public class DialogUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 只在主线程读写
     */
    private static Dialog waitPanel;

    public static void showWaitPanel(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only a live Activity can own the dialog; any other context, or an Activity that
                // is finishing, is ignored.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                if (waitPanel != null && waitPanel.isShowing()) {
                    // When the same Activity already shows the panel, it is reused; a panel owned
                    // by another Activity is closed before the new one is created.
                    if (waitPanel.getOwnerActivity() == context) {
                        return;
                    }
                    dismissPanel();
                }
                Dialog dialog = new Dialog(context, R.style.wait_panel);
                dialog.setOwnerActivity((Activity) context);
                dialog.setContentView(R.layout.dialog_wait_panel);
                dialog.setCanceledOnTouchOutside(false);
                // Stored before show so that a hide posted afterwards finds this dialog.
                waitPanel = dialog;
                dialog.show();
            }
        });
    }

    public static void hideWaitPanel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissPanel();
            }
        });
    }

    private static void dismissPanel() {
        Dialog dialog = waitPanel;
        // Cleared before the checks, so the reference is dropped even when the dialog is already
        // hidden or its owner is finishing.
        waitPanel = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        // 所属界面已关闭时窗口已随之移除
        if (owner != null && owner.isFinishing()) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * 只有一个"确定"按钮的提示框, 点击后关闭并回调 onSure
     */
    public static void starSure(Activity act, String msg, final View.OnClickListener onSure) {
        if (act == null || act.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(act)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onSure != null) {
                            // The listener receives the clicked button as its View; the
                            // AlertDialog closes itself after its positive button is pressed.
                            onSure.onClick(((AlertDialog) d).getButton(which));
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private static void runOnMain(Runnable r) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
