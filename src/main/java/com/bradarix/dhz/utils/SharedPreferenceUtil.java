/*
 * Reads and writes string settings in one private preferences file through the application
 * instance. Missing keys read as an empty string. Writes use apply, so they are saved to disk in
 * the background.
 */
package com.bradarix.dhz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradarix.dhz.android.application.MyApplication;

/**
 * SharedPreferences 存取 (使用应用的 Context)
 */
public class SharedPreferenceUtil {

    private static final String SHARED_NAME = "dhz_shared";

    private static SharedPreferences getShared() {
        return MyApplication.getInstance().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static String getInfoFromShared(String key) {
        return getShared().getString(key, "");
    }

    public static void setInfoToShared(String key, String value) {
        getShared().edit().putString(key, value).apply();
    }
}
