/*
 * Offers a back button that closes the host activity and a call button that dials the static
 * phoneNum through AUtils.PhoneCall.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.utils.AUtils;

public class SosFragment extends BaseFragment {
    /**
     * Public and static, so it can be assigned from elsewhere before the button is pressed; a null
     * or empty value makes the call button show a toast instead of dialing.
     */
    public static String phoneNum="0000-0000000";

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findView(R.id.btn_call).setOnClickListener(this);
        findView(R.id.back).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sos_fragment;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.btn_call:
                if (TextUtils.isEmpty(phoneNum)){
                    showShort("暂无景区电话");
                    return;
                }
                AUtils.PhoneCall(mActivity, phoneNum);
                break;
        }
    }
}
