/*
 * Builds each fragment's view once, as a vertical LinearLayout holding a hidden title bar above
 * the subclass layout, and caches it in view. initView is called on every onCreateView. Clicks
 * pass through onClick, are throttled by fastClick and then reach initClicks. The remaining
 * helpers look views up by id inside the cached root to set text, listeners, ratings and images
 * loaded through ImageLoaderUtil or Glide. setUserVisibleHint keeps isVisible current and calls
 * the lazyLoad hook once the view exists; mActivity, set in onAttach, serves the back button,
 * toasts and string formatting.
 */
package com.bradarix.dhz.android.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradarix.dhz.R;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.utils.ImageUtil;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;
import com.bradarix.dhz.views.SEditText;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable, View.OnClickListener {
	protected BaseActivity mActivity;
	View view;
	View contentView;
	View loadView;
	TextView left, tv_barTitle;
	View titleBar;
	public boolean isVisible = false;

	protected abstract void initView(View view, Bundle savedInstanceState);

	protected abstract void initClicks(View view);

	protected abstract int getLayoutId();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws a ClassCastException.
		mActivity = (BaseActivity) activity;
	}

	public void hideLoading() {
		loadView.setVisibility(View.GONE);
	}

	public void showLoading() {
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is built only on the first call; later calls return the same root, while
		// initView still runs each time, so subclasses must tolerate repeated calls.
		if (view == null) {
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Inflated against the container only for layout params, not attached; it is added to
			// the LinearLayout below.
			titleBar = inflater.inflate(R.layout.layout_titlebar, container, false);
			initTitleBar();
			contentView = inflater.inflate(getLayoutId(), container,
					false);

			linearLayout.addView(titleBar);
			linearLayout.addView(contentView);
			view = linearLayout;
		}
		initView(view, savedInstanceState);
		return view;
	}

	/**
	 * The title bar starts hidden; setTitle or showTitleBar(true) reveals it, and its back view
	 * finishes the host activity.
	 */
	public void initTitleBar() {
		tv_barTitle = (TextView) titleBar.findViewById(R.id.bar_title);
		left = (TextView) titleBar.findViewById(R.id.left_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * Returns null before the root exists; the unchecked cast means a wrong target type fails with
	 * a ClassCastException at the caller's assignment.
	 */
	public <T extends View> T findView(int id) {
		View v = null;
		if (view != null) {
			v = view.findViewById(id);
		}
		return (T) v;
	}

	public void showShort(String s) {
		Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
	}

	public void showTitleBar(boolean b) {
		if (b) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		tv_barTitle.setText(title);
		showTitleBar(true);
	}

	public boolean isLogin() {
		// Counts as logged in whenever the shared Constans.SESSION_ID is non-empty.
		return !TextUtils.isEmpty(Constans.SESSION_ID);
	}

	@Override
	public void onClick(View view) {
		if (fastClick()) {
			initClicks(view);
		}
	}

	// 防止快速点击
	private long lastClick = 0;

	private boolean fastClick() {
		// A click within 1000 ms of the last accepted one is dropped without updating lastClick.
		// With lastClick at 4500, clicks at 5000 and 5600 give gaps of 500, which is dropped, and
		// 1100, which is accepted.
		if (System.currentTimeMillis() - lastClick <= 1000L) {
			return false;
		}
		lastClick = System.currentTimeMillis();
		return true;
	}

	public String getSEText(int id) {
		SEditText et = findView(id);
		return et.getEText();
	}

	public String getEText(int id) {
		EditText et = findView(id);
		// Returns the text trimmed of leading and trailing whitespace.
		return et.getText().toString().trim();
	}


	public boolean isNull(String s) {
		return TextUtils.isEmpty(s);
	}

	public void setText(int id, String text) {
		TextView textView = findView(id);
		textView.setText(text);
	}

	public TextView getTextView(int id, String text) {
		TextView textView = findView(id);
		textView.setText(text);
		return textView;
	}

	public void setResStrText(@StringRes int strRes, int viewId, String text) {
		TextView tv = findView(viewId);
		// Formats the string resource with text as its single argument.
		tv.setText(mActivity.getString(strRes, text));
	}

	public void setOnClick(int viewId, View.OnClickListener listener) {
		TextView tv = findView(viewId);
		tv.setOnClickListener(listener);
	}

	public void addTextWatcher(int viewId, TextWatcher watcher) {
		EditText et = findView(viewId);
		et.addTextChangedListener(watcher);
	}

	public void setFlags(int viewId, int flag) {
		TextView tv = findView(viewId);
		// Replaces the paint's entire flag set rather than adding to it, so passing one flag
		// clears all others.
		tv.getPaint().setFlags(flag);

	}

	public void setStar(int id, float star) {
		RatingBar ratingBar = findView(id);
		ratingBar.setRating(star);
	}

	public void setUrlImg(Context context, int viewId, String imgURL) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.DownLoadPic(context, imgURL,view);
	}

	public void setURLImageResource(final Context context, int viewId, String imgURL) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.DownLoadPic(context, imgURL, view);
	}

	public void setBlurURLImage(final Context context, int viewId, String imgURL) {
		final ImageView iv = findView(viewId);
		// Loads the image as a bitmap so it can be blurred before being shown. The ViewTarget keeps
		// the request on the view, so a newer image cancels an earlier one still loading.
		Glide.with(context)
				.asBitmap()
				.load(imgURL)
				.into(new ViewTarget<ImageView, Bitmap>(iv) {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						iv.setImageBitmap(ImageUtil.blur(resource));//加了模糊滤镜
					}
				});
	}

	/**
	 * 设置image图片
	 */
	public void setImageViewBitmap(int viewId, Bitmap bitmap) {
		ImageView view = findView(viewId);
		view.setImageBitmap(bitmap);
	}

	public void setURLBlurImageResource(final Context context, int viewId, String imgURL) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.DownLoadBlurPic(context, imgURL, view);
	}

	public void setURLBlurImageResource(final Context context, ImageView iv, String imgURL) {
		ImageLoaderUtil.DownLoadBlurPic(context, imgURL, iv);
	}


	public void setURLRoundImageResource(final Context context, int viewId, String imgURL) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.DownLoadRoundPic(context, imgURL, view, 5);
	}

	public void setURLImage(final Context context, int viewId, String imgURL) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.DownLoadPic(context, imgURL, view);
	}

	public void setImageViewUrl(final Context context, String imgURL, ImageView iv) {
		ImageLoaderUtil.DownLoadPic(context, imgURL, iv);
	}

	public String getFormatString(@StringRes int id, Object... s) {
		// The varargs array is passed on as the format arguments of the resource.
		return getResources().getString(id, s);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A hint that arrives before the view exists only sets isVisible, so lazyLoad does not run
		// for it then.
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			if (view != null) {
				lazyLoad();
			}
		} else {
			isVisible = false;
		}
	}

	/**
	 * A hook with an empty default that subclasses override to load data when shown.
	 */
	protected void lazyLoad() {
	}

	/**
	 * Hooks with empty defaults; CommonActivity calls onBackPressed before finishing.
	 */
	public void onKeyDown(int keyCode, KeyEvent event){}
	public void onBackPressed(){}
}
