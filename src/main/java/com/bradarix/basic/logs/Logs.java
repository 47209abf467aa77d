/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null",
 * and d(msg) logs under the fixed tag "Logs".
 */
package com.bradarix.basic.logs;

import android.util.Log;

/**
 * 日志工具
 */
public class Logs {

    private static final String TAG = "Logs";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
