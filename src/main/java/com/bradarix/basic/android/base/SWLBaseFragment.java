package com.bradarix.basic.android.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public class SWLBaseFragment extends Fragment {
}
