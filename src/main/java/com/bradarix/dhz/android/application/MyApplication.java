/*
 * On process start, stores the instance in a static field and builds an OkHttpClient with
 * 30-second connect and read timeouts for the app's OKHttpClient wrapper. It then registers the
 * DiDi open SDK and initializes the Baidu map SDK with the application context. After onCreate,
 * getInstance returns this stored instance.
 */
package com.bradarix.dhz.android.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.sdu.didi.openapi.DIOpenSDK;
import com.bradarix.dhz.service.okhttp.OKHttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    private static MyApplication mApp;

    public static MyApplication getInstance(){
        return mApp == null ? new MyApplication() : mApp;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        OkHttpClient mOkHttpClient =
                new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS).build();
        OKHttpClient.initClient(mOkHttpClient);

        DIOpenSDK.registerApp(this,"YOUR_DIDI_APP_ID", "YOUR_DIDI_APP_SECRET");
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(this);
    }
}
