package com.baidu.mapapi.map;

import android.os.Bundle;

/** Stand-in for Baidu map's overlay: something added to the map, with its extra info. */
public abstract class Overlay {

    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
