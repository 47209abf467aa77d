package com.sdu.didi.openapi;

import android.content.Context;

/** Stand-in for the DiDi ride-hailing SDK's registration: there is no ride service here. */
public class DIOpenSDK {

    public static void registerApp(Context context, String appId, String secret) {
    }
}
