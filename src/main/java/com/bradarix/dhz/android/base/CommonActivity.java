/*
 * Hosts one BaseFragment chosen by the launching intent. initViews reads the "bundle" extra, takes
 * its "fragment" class, creates it through the no-arg constructor, gives it that same bundle as
 * arguments and places it in fragments_contain. Activity results and back presses are then
 * forwarded to this fragment.
 */
package com.bradarix.dhz.android.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bradarix.dhz.R;

/**
 * fragment的model的控制类
 */
public class CommonActivity extends BaseActivity {
	private Class<? extends BaseFragment> mFragmentClazz;

	@Override
	protected int initContentView() {
		return R.layout.comm_activity;
	}
	Fragment fragment = null;
	@Override
	protected void initViews() {
		mFragmentClazz = (Class<? extends BaseFragment>) getIntent().getBundleExtra("bundle").getSerializable("fragment");
		try {
			// Requires an accessible no-arg constructor; failures are only printed, which leaves
			// fragment null.
			fragment = mFragmentClazz.newInstance();
			fragment.setArguments(getIntent().getBundleExtra("bundle"));
			getSupportFragmentManager().beginTransaction().replace(R.id.fragments_contain, fragment).commit();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FragmentGoForResult starts the screen from the activity, so its result is handed on here.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The fragment's hook runs first, then the default back handling still finishes the activity,
	 * so the fragment cannot cancel it.
	 */
	@Override
	public void onBackPressed() {
		((BaseFragment)fragment).onBackPressed();
		super.onBackPressed();
	}
}
