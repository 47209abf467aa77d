/*
 * Wraps a Baidu LocationClient: the constructor applies the cached default options, listeners
 * register directly with the client, and start and stop act only when the client is in the other
 * state. setLocationOption stops a running client before swapping options and does not restart it,
 * so the caller must call start again. getOption reports the custom option, falling back to the
 * default object.
 */
package com.bradarix.baiduguide.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: 包装百度定位的 LocationClient. 监听者在 start() 之后收到定位结果 (主线程), stop() 结束定位.
 */
public class LocationService {

    private LocationClient client;
    /**
     * Default option, built lazily and cached so the constructor and getOption share the same
     * instance.
     */
    private LocationClientOption mOption;
    /**
     * Option last passed to setLocationOption; getOption fills it with the default when it is
     * still null.
     */
    private LocationClientOption diyOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数, 正在定位时先停止. 空参数不做改动.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // A running client is stopped before the options change and is left stopped.
        if (client.isStarted()) {
            client.stop();
        }
        diyOption = option;
        client.setLocOption(option);
        return true;
    }

    /**
     * 当前使用的定位参数; 未设置过时为默认参数.
     */
    public LocationClientOption getOption() {
        if (diyOption == null) {
            diyOption = getDefaultLocationClientOption();
        }
        return diyOption;
    }

    /**
     * 默认定位参数: 打开gps.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built only on the first call; later calls return the same object, so changes made to it
        // through one caller are seen by every caller.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setOpenGps(true);
            mOption.setIgnoreKillProcess(false);
        }
        return mOption;
    }

    public void start() {
        // Guarded so that repeated start calls leave a running client as it is.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
