package com.baidu.location;

/** Stand-in for Baidu location's listener interface (the pre-7.2 SDK form with both callbacks). */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
