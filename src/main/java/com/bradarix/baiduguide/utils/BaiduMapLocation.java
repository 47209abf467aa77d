/*
 * Starts and stops Baidu location updates in two separate ways: directly through a LocationClient
 * with GPS turned on, or through LocationService with an option chosen by the launching Intent.
 * Each start method has its own close method, which takes the same listener, unregisters it and
 * stops that path. The two paths keep separate fields, so closing one does not stop the other.
 */
package com.bradarix.baiduguide.utils;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduMapLocation {

    private LocationClient mLocClient;

    private LocationService locationService = null;

    /**
     * Call only after startLocation, since mLocClient is null until then.
     */
    public void close(BDLocationListener mListener) {
        mLocClient.unRegisterLocationListener(mListener);
        mLocClient.stop();
    }

    public void startLocation(Activity act, BDLocationListener mListener) {
        // Each call builds a new client and overwrites the reference. Call close before starting
        // again, or the earlier client can no longer be reached through this object.
        mLocClient = new LocationClient(act);
        //注册监听
        mLocClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开gps
        mLocClient.setLocOption(option);
        option.setIgnoreKillProcess(false);
        mLocClient.start();
    }

    /***
     * Start location service
     */
    public void startLocationService(Activity act, BDLocationListener mListener) {
        locationService = new LocationService(act);
        locationService.registerListener(mListener);

        // The "from" extra picks the option. A missing extra or 0 uses the default client option,
        // 1 uses getOption(), and any other value sets no option before start.
        int type = act.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK

    }


    /**
     * Call only after startLocationService, since locationService is null until then.
     */
    public void closeService(BDLocationListener mListener) {
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }
}
