/*
 * Serves both registration and password change from one form. The "type" value in the launching
 * bundle picks the title and, on submit, which endpoint is called. Sending a code posts the
 * trimmed phone number and starts the countdown button only after the server accepts it.
 * Submitting checks the code, password and confirmation on the device, then posts the phone, the
 * MD5-hashed password and the code. On success it shows a toast and finishes the hosting activity.
 */
package com.bradarix.dhz.android.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradarix.basic.utils.MD5Util;
import com.bradarix.basic.view.CountdownButton;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BannerListBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseFragment {

    /**
     * Read with getInt, which returns 0 when the key is absent, so a missing "type" means
     * registration.
     */
    int type = 0; // 0 注册，其他 修改密码
    CountdownButton countdownButton;
    EditText etPhone, etVcode, etPwd, etCPwd;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        // Views and click listeners are bound only when the launching intent carries a "bundle"
        // extra.
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 0) {
                setTitle("注册用户");
            } else {
                setTitle("修改密码");
            }
            countdownButton = findView(R.id.btn_send);
            // Both buttons are wired to this fragment, and BaseFragment passes their clicks on to
            // initClicks.
            countdownButton.setOnClickListener(this);
            findView(R.id.btn_regist).setOnClickListener(this);
            etPhone = findView(R.id.et_phone);
            etVcode = findView(R.id.et_vcode);
            etPwd = findView(R.id.et_pwd);
            etCPwd = findView(R.id.et_cpwd);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_reg_pwd;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Only the phone is checked before a code is sent. Input made only of spaces
                // counts as empty because of trim().
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    showShort("请输入手机号码");
                } else {
                    getVCode();
                }
                break;
            case R.id.btn_regist:
                // The checks run in order and stop at the first failure. The passwords are
                // compared after trimming, so "abc " and "abc" match.
                if (TextUtils.isEmpty(etVcode.getText().toString().trim())) {
                    showShort("请输入验证码");
                } else if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                    showShort("请输入密码");
                } else if (!etPwd.getText().toString().trim().equals(etCPwd.getText().toString().trim())) {
                    showShort("两次输入的密码不一致");
                } else if (type == 0) {
                    registUser();
                } else {
                    changePwd();
                }
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void getVCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        APPRestClient.post(mActivity, "phone_tourist_login/sendVerfCode", map, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {
            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                // The countdown starts only on success, so after a failed send the button can be
                // pressed again at once.
                countdownButton.start();
                showShort("验证码发送成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 修改密码
     */
    private void changePwd() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        // The password is trimmed and hashed on the device, and only the hash goes into the
        // request.
        map.put("pwd", MD5Util.MD5Encode(etPwd.getText().toString().trim(), ""));
        map.put("verificationCode", etVcode.getText().toString().trim());
        APPRestClient.post(mActivity, "phone_tourist_login/pwdChange", map, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {
            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                showShort("修改密码成功");
                // Finishing the activity returns to whatever screen opened this form.
                mActivity.finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 注册用户
     */
    private void registUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        // Sends the same fields as the password change; only the endpoint differs.
        map.put("pwd", MD5Util.MD5Encode(etPwd.getText().toString().trim(), ""));
        map.put("verificationCode", etVcode.getText().toString().trim());
        APPRestClient.post(mActivity, "phone_tourist_login/registUser", map, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {
            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                showShort("注册成功");
                mActivity.finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
