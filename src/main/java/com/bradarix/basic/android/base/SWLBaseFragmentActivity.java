package com.bradarix.basic.android.base;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 基类
 */
public class SWLBaseFragmentActivity extends FragmentActivity {
}
