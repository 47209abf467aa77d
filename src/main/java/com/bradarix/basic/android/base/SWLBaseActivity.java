/*
 * Base Activity that fixes the setup order for its subclasses and adds shared helpers. onCreate
 * hides the window title and sets the layout. It then calls init, initGui and initAction in that
 * order, so views exist before events are wired. Last, it registers a receiver that routes
 * connectivity changes to hasNet or noNet, and onDestroy unregisters it. The class also offers
 * title-bar builders, a single reused Toast, and a one-second guard that drops repeated
 * startActivity calls.
 */
package com.bradarix.basic.android.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradarix.basic.logs.Logs;
import com.bradarix.basic.view.TitleBarView;

public abstract class SWLBaseActivity extends Activity {
    public Activity act;
    /**
     * 实际Context
     **/
    public Context ctx;
    private Toast mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act and ctx both point to this Activity. They are set before anything else because
        // initTitleBar and the toast helpers read act, and subclass setup may use either one.
        act = this;
        ctx = this;
        //设置Activity无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before any content is added, so
        // requestWindowFeature comes first. A layout id of 0 skips setContentView entirely.
        if (getContentLayout() != 0)
            setContentView(getContentLayout());
        //初始化成员变量
        init();
        //初始化布局文件
        initGui();
        //初始化各种事件
        initAction();
        //监听网络变化
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration comes after initAction, so hasNet and noNet cannot run before the subclass
        // setup methods have returned.
        registerReceiver(netReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null after unregistering, so a second pass through onDestroy will
        // not try to unregister the same receiver again.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * 网络变化广播
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This field initializer runs when the object is constructed, before onCreate, so
            // netReceiver is already non-null when onCreate registers it.
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo(); //获取活动网络信息
                // A null active network counts as no connection, and so does one that reports
                // itself unavailable; in either case noNet runs.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();  //获取当前网络名称
                    Logs.e("mark","当前网络名称：" + name);
                    hasNet();
                } else {
                    noNet();
                }
            }
        }
    };


    /**
     * 有网络连接
     */
    protected abstract void hasNet();

    /**
     * 无网络连接
     */
    protected abstract void noNet();

    /**
     * 初始化成员变量
     */
    protected abstract void init();

    /**
     * 初始化布局文件
     */
    protected abstract void initGui();

    /**
     * 初始化各种事件
     */
    protected abstract void initAction();

    /**
     * 初始化布局文件及ID
     */
    protected abstract int getContentLayout();

    /**
     * 自定义头部
     *
     * @param title      头部的标题(String)
     * @param layout     父布局
     * @param leftType   左边的返回文字(String)
     * @param listener   左边返回事件
     */
    public void initTitleBar(String title, LinearLayout layout,
                             String leftType, View.OnClickListener listener) {
        // The bar view is added with MATCH_PARENT width and height, so it fills the given layout.
        TitleBarView mTitleBarView = new TitleBarView(act);
        layout.addView(mTitleBarView.setUp(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTitleBarView.setTitle(title);
        mTitleBarView.setLeftAction(leftType, listener);
    }

    /**
     * 自定义头部
     *
     * @param title         头部的标题(String)
     * @param layout        父布局
     * @param leftType      左边的返回文字(String)
     * @param leftListener  左边返回事件
     * @param rightType     右边文字
     * @param rightListener 右边点击事件
     */
    public void initTitleBar(String title, LinearLayout layout,
                             String leftType, View.OnClickListener leftListener,
                             String rightType, View.OnClickListener rightListener) {
        // Same as the single-action version, but it also wires the right-hand text and its click
        // listener.
        TitleBarView mTitleBarView = new TitleBarView(act);
        layout.addView(mTitleBarView.setUp(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTitleBarView.setTitle(title);
        mTitleBarView.setLeftAction(leftType, leftListener);
        mTitleBarView.setRightAction(rightType, rightListener);
    }


    /**
     * The text of the string resource id.
     */
    protected String getResString(int id) {
        return getString(id);
    }

    public void toastLong(String message) {
        showToast(act, message, Toast.LENGTH_LONG);
    }

    protected void toastLong(int message) {
        showToast(act, getResString(message), Toast.LENGTH_LONG);
    }

    public void toastShort(String message) {
        showToast(act, message, Toast.LENGTH_SHORT);
    }

    protected void toastShort(int message) {
        showToast(act, getResString(message), Toast.LENGTH_SHORT);
    }

    private void showToast(Context context, String text, int duration) {
        // One Toast is created lazily on the first call and reused afterwards. Later calls replace
        // its text and duration instead of making a new toast, and the context argument is only
        // used on that first creation.
        if (mToast == null)
            mToast = Toast.makeText(context, text, duration);
        else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }


    private long lastClickTime;

    /**
     * Returns true when 1 to 999 ms have passed since the last accepted call. lastClickTime only
     * advances when a call is accepted, so a burst is measured from its first call. Example: after
     * a call accepted at 5000, a call at 5400 returns true, and a call at 6100 returns false and
     * becomes the new base. A gap of 0 ms is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // A launch within one second of an accepted one is logged and dropped. This check shares
        // lastClickTime with any direct isFastDoubleClick caller, so a guarded click can block the
        // launch that follows it.
        if (isFastDoubleClick()) {
            Logs.d("BaseActivity", "startActivity() 重复调用");
            return;
        } else {
            super.startActivity(intent);
        }
    }
}
