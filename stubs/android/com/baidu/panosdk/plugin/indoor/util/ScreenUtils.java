package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

/** Stand-in for the Baidu panorama SDK's ScreenUtils: only the screen width the app asks for. */
public class ScreenUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
