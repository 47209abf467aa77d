package com.bradarix.dhz.views;

import android.support.v7.app.AlertDialog;
import android.content.Context;

/**
 * 自定义内容的提示框, 内容由 setView 设置 (样式见 R.style.notifydialog)
 */
public class NotifyDialog extends AlertDialog {

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
