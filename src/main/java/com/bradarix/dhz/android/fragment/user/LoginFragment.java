/*
 * Login screen. initView restores a remembered phone and hashed password from shared preferences,
 * first moving any plain "pwd" entry to "pwd_md5" and clearing it. The register and
 * forget-password buttons both open RegisterFragment, with type 0 or 1. The login button checks
 * for empty fields and calls doLogin, which posts the phone and MD5 password. On success it stores
 * the session and profile, closes the activity and remembers the credentials.
 */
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
	String savedPwd; // 记住的密码只存 MD5, 回填到密码框原样提交
	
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
		// Hashes the stored plain password, saves it as "pwd_md5" and blanks "pwd", so later runs
		// find "pwd" empty and read only the hash.
		if(!StringUtil.isEmpty(pwds)){ // 旧版本存的明文密码换成 MD5
			SharedPreferenceUtil.setInfoToShared("pwd_md5", MD5Util.MD5Encode(pwds, ""));
			SharedPreferenceUtil.setInfoToShared("pwd", "");
		}
		savedPwd = SharedPreferenceUtil.getInfoFromShared("pwd_md5");
		// Prefill happens only when both the phone and the hash are stored.
		if(!StringUtil.isEmpty(accs) && !StringUtil.isEmpty(savedPwd)){
			loginPhone.setText(accs);
			loginPwd.setText(savedPwd);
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
			// The phone is checked before the password; only the first missing field is reported.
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
		String pwd = loginPwd.getText().toString().trim();
		// If the field still holds the remembered hash, that hash is sent unchanged; otherwise the
		// typed text is hashed. For example, a prefilled hash H left untouched sends H, while a
		// typed "abc" sends MD5 of "abc".
		final String md5 = pwd.equals(savedPwd) ? savedPwd : MD5Util.MD5Encode(pwd, "");
		map.put("pwd", md5);
		APPRestClient.post(mActivity, "phone_tourist_login/doLogin", map, 
				new Callback4OBJ<LoginBean>(mActivity, LoginBean.class) {
			@Override
			public void onResponse(BaseBean<LoginBean> result) {
				AUtils.putString(mActivity, "phone", result.getReturn_data().getPhone());
				AUtils.putString(mActivity, "nickname", result.getReturn_data().getNickname());
	   			// Stored in a static field, so other code reading Constans.SESSION_ID sees the new
	   			// session.
	   			Constans.SESSION_ID = result.getReturn_data().getSession_id();
	   			
	   			mActivity.finish();
	   			// Credentials are saved only in the success callback, so a failed login leaves the
	   			// remembered ones unchanged.
	   			SharedPreferenceUtil.setInfoToShared("login", loginPhone.getText().toString().trim());
	   			SharedPreferenceUtil.setInfoToShared("pwd_md5", md5);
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
