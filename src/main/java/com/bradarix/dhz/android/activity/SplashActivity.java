/*
 * Shows the splash layout and, on every resume, checks location permission through
 * EasyPermissions. If the permission is already held, or the device is below Android M, it queues
 * a delayed tick on a Handler. Each tick lowers count, and when count reaches zero the activity
 * opens TabContentFragment through FragmentGo and finishes. onPause removes any pending tick, so
 * the countdown only advances while the splash is in the foreground.
 */
package com.bradarix.dhz.android.activity;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseActivity;
import com.bradarix.dhz.android.fragment.tab.TabContentFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    @Override
    protected int initContentView() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initViews() {

    }

    /**
     * When either permission is missing, this asks for both with a rationale and starts no
     * counter; the permission callbacks below are empty, so the countdown only starts on a later
     * call that finds the permissions held.
     */
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!EasyPermissions.hasPermissions(this, perms)){
                EasyPermissions.requestPermissions(this, "大鸿寨 需要获取当前的位置信息，需要定位权限", PERMISSIONS_REQUEST_CODE, perms);
            }else {
                startCounter();
            }
        }else {
            startCounter();
        }
    }

    /**
     * Serves both as the starting count and as the Message.what of every tick; with 1, the first
     * tick brings count to 0, so the splash lasts about one second.
     */
    private static final int SECONDS = 1;
    int count = SECONDS;
    SplashHandler handler = new SplashHandler(this);
    /**
     * Static and holding the activity through a WeakReference, so a queued message does not keep a
     * strong reference to the activity.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> mActivity;
        private SplashHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity splashActivity = mActivity.get();
            switch (msg.what) {
                case SECONDS:
                    splashActivity.countDown();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }


    /**
     * 开始计时
     */
    private void startCounter() {
        // Takes a pooled message tagged SECONDS and delivers it to handleMessage after 1000 ms,
        // which in turn calls countDown.
        Message message = handler.obtainMessage(SECONDS);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 取消计时
     */
    private void stopCounter() {
        // Drops every still-queued tick tagged SECONDS; ticks already delivered are unaffected.
        handler.removeMessages(SECONDS);
    }


    /**
     * Trace with SECONDS = 1: count goes from 1 to 0, so no new tick is queued and the tab screen
     * opens at once; with 3 it would requeue twice, about three seconds in all.
     */
    public void countDown() {
        count--;
        if (count > 0) {
            startCounter();
        } else {
            stopCounter();
            FragmentGo(TabContentFragment.class);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the splash re-checks permission and queues a
        // fresh tick.
        checkLocationPermission();
    }

    /**
     * A splash that is left drops its pending tick; onResume queues it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCounter();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
