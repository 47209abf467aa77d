/*
 * Acts as the base for activities. onCreate rescales the display's xdpi, makes the status bar
 * transparent, inflates base_activity and places the subclass layout from initContentView inside
 * its base_content frame before calling initViews, so views are findable there. FragmentGo and
 * FragmentGoForResult open CommonActivity with a bundle extra named "bundle" whose "fragment"
 * entry is the fragment class to host. ActivityGo starts any activity with flat extras.
 */
package com.bradarix.dhz.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradarix.dhz.R;

public abstract class BaseActivity extends AppCompatActivity {
	protected Activity activity;
	protected Context context;

	TextView barTitle;

	LinearLayout layoutLeft;
	LinearLayout layoutRight;
	LinearLayout layoutCenter;
	ImageView rightBtn;

	ImageView leftBack;
	TextView leftCity;
	EditText barSearch;
	TextView barSearchTitle;

	RelativeLayout barRlayout;

	LinearLayout searchLayout;


	/**
	 * Returns the layout resource that onCreate inflates into base_content.
	 */
	protected abstract int initContentView();

	/**
	 * The request code FragmentGoForResult passes; subclasses can change it before calling.
	 */
	public int requestCode = 999;
	protected abstract void initViews();
	public static final float DESIGN_WIDTH = 750f;
	private static final int PERMISSION_REQUEST_CODE = 101;
	FrameLayout baseContent;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetDensity();
		// On KitKat only the translucent flag applies. From Lollipop that flag is cleared again
		// and replaced by full-screen layout with a transparent status bar colour, so content
		// draws under the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.base_activity);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.base_content);
		// Attached directly to the frame, so the subclass layout fills base_content before
		// initViews runs.
		LayoutInflater.from(this).inflate(initContentView(), frameLayout, true);
		context = getApplicationContext();
		activity = this;
		initViews();
	}

	/**
	 * 横竖屏切换时、改变本地密度
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetDensity();
	}

	/**
	 * 适配每个手机
	 */
	public void resetDensity() {
		// Uses the full design width of 750 as the target: xdpi = widthPx / 750 × 72, and since
		// one pt is xdpi / 72 px, one pt becomes widthPx / 750 px. For a 1080 px wide screen, xdpi
		// is 103.68 and 750 pt span the screen.
		Point point =new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		getResources().getDisplayMetrics().xdpi = point.x/ DESIGN_WIDTH *72f;
	}

	public void FragmentGo(Class<? extends BaseFragment> fragmentClz) {
		FragmentGo(fragmentClz, null);
	}

	// fragment 切换
	public void FragmentGo(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
		// A caller-supplied bundle is modified in place by adding the "fragment" key, which
		// overwrites any entry of that name; CommonActivity reads these same two key names.
		Intent intent = new Intent();
		intent.setClass(this, CommonActivity.class);
		if (bundle == null) {
			Bundle b = new Bundle();
			b.putSerializable("fragment", fragmentClz);
			intent.putExtra("bundle", b);
		} else {
			bundle.putSerializable("fragment", fragmentClz);
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}

	public void FragmentGoForResult(Class<? extends BaseFragment> fragmentClz) {
		FragmentGoForResult(fragmentClz, null);
	}

	// fragment 切换
	public void FragmentGoForResult(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
		// Same as FragmentGo, but the hosted screen's result comes back to this activity's
		// onActivityResult under requestCode.
		Intent intent = new Intent();
		intent.setClass(this, CommonActivity.class);
		if (bundle == null) {
			Bundle b = new Bundle();
			b.putSerializable("fragment", fragmentClz);
			intent.putExtra("bundle", b);
		} else {
			bundle.putSerializable("fragment", fragmentClz);
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	// activity的跳转
	public void ActivityGo(Class<?> clz) {
		ActivityGo(clz, null);
	}

	/**
	 * Unlike FragmentGo, the bundle's entries are copied as top-level extras rather than nested
	 * under "bundle".
	 */
	public void ActivityGo(Class<?> clz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
