package com.baidu.location;

/** Stand-in for Baidu location's client options: kept, but the stand-in client needs none of them. */
public class LocationClientOption {

    boolean openGps;
    boolean ignoreKillProcess = true;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }
}
