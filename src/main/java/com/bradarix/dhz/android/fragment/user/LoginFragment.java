package com.bradarix.dhz.android.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradarix.basic.utils.MD5Util;
import com.bradarix.basic.utils.StringUtil;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.LoginBean;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {
	
	EditText loginPhone, loginPwd;
	
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		findView(R.id.btn_register).setOnClickListener(this);
		findView(R.id.btn_forget_pwd).setOnClickListener(this);
		findView(R.id.btn_login).setOnClickListener(this);
		
		loginPhone = (EditText) findView(R.id.login_phone);
		loginPwd = (EditText) findView(R.id.login_pwd);
		
		setTitle("登录");
		
		String accs = SharedPreferenceUtil.getInfoFromShared("login");
		String pwds = SharedPreferenceUtil.getInfoFromShared("pwd");
		if(!StringUtil.isEmpty(accs) && !StringUtil.isEmpty(pwds)){
			loginPhone.setText(accs);
			loginPwd.setText(pwds);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_login;
	}

	@Override
	protected void initClicks(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			mActivity.FragmentGo(RegisterFragment.class, bundle);
			break;
		
		case R.id.btn_forget_pwd:
			Bundle bd = new Bundle();
			bd.putInt("type", 1);
			mActivity.FragmentGo(RegisterFragment.class, bd);
			break;
		
		case R.id.btn_login:
			if(TextUtils.isEmpty(loginPhone.getText().toString().trim())){
				showShort("请输入手机号码");
			}else if(TextUtils.isEmpty(loginPwd.getText().toString().trim())){
				showShort("请输入密码");
			}
			else{
				doLogin();
			}
			break;
		default:
			break;
		}
	}
	
	public void doLogin(){
		Map<String, Object> map = new HashMap<>();
		map.put("phone", loginPhone.getText().toString().trim());
		map.put("pwd", MD5Util.MD5Encode(loginPwd.getText().toString().trim(), ""));
		APPRestClient.post(mActivity, "phone_tourist_login/doLogin", map, 
				new Callback4OBJ<LoginBean>(mActivity, LoginBean.class) {
			@Override
			public void onResponse(BaseBean<LoginBean> result) {
				AUtils.putString(mActivity, "phone", result.getReturn_data().getPhone());
				AUtils.putString(mActivity, "nickname", result.getReturn_data().getNickname());
	   			Constans.SESSION_ID = result.getReturn_data().getSession_id();
	   			
	   			mActivity.finish();
	   			SharedPreferenceUtil.setInfoToShared("login", loginPhone.getText().toString().trim());
	   			SharedPreferenceUtil.setInfoToShared("pwd", loginPwd.getText().toString().trim());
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
