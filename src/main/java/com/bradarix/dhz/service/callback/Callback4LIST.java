/*
 * Handles responses the same way as APPRequestCallBack, but a return_code of 1 is parsed into a
 * BaseListBean whose type argument is the class given to the constructor. fromJson builds that
 * parameterized type by hand with type(), so Gson resolves BaseListBean's type parameter to that
 * class. -1 and -2 show re-login dialogs, 10000 yields only onFinish, and other codes report
 * return_info. Parse and conversion errors become onFailure with -801 or -800. Every posted
 * callback and dialog runs on the main looper, ahead of the onFinish queued after it.
 */
package com.bradarix.dhz.service.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bradarix.basic.dialog.DialogUtil;
import com.bradarix.basic.logs.Logs;
import com.bradarix.basic.utils.StringUtil;
import com.bradarix.dhz.android.entity.BaseListBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************
 * Component：Callback4LIST
 * 描述：request回调
 *******************************************************************/
public abstract class Callback4LIST<T> implements Callback {
	private static final String LOG_TAG = "Callback4LIST";
	private static final String ERROR_CODE_FROM_JSON_TO_OBJECT = "-800";
	private static final String ERROR_CODE_JSON_PARSE          = "-801";

	private Handler mHandler;

	private Class<T>  classOfT;
	private Activity act;
    private String errorMsg = "";

	/**
	 * Takes a raw Class, so any class compiles here; it is stored as Class<T> and used only as
	 * BaseListBean's type argument.
	 */
	public Callback4LIST(Activity act,Class classOfT) {
		this.mHandler = new Handler(Looper.getMainLooper());
		this.classOfT = classOfT;
		this.act = act;
	}

	/**
	 * The failure callback is posted before onFinish, and the panel is hidden directly on the
	 * calling thread.
	 */
	@Override
	public void onFailure(Call call, final IOException e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure("错误返回", e.toString());
			}
		});

		postFinish();
		DialogUtil.hideWaitPanel();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// The body is consumed once here, and the same string feeds both org.json and fromJson.
		String json = response.body().string();
		Logs.d(LOG_TAG,"rtnjson" + json);

		// The panel closes on every response before any parsing, even if parsing fails afterwards.
		DialogUtil.hideWaitPanel();
		try {
			final JSONObject js = new JSONObject(json);
			// An absent return_code throws JSONException, which the generic catch turns into -801.
			String return_code=js.getString("return_code");

			if (!StringUtil.isEmpty(return_code) && "1".equals(return_code)) {
				final BaseListBean<T> result;

				try {
					// A body that does not fit BaseListBean<classOfT> throws JsonSyntaxException.
					// That is reported as -800 with its own onFinish, and the early return
					// prevents a second onFinish.
					result = fromJson(json, classOfT);
				} catch (JsonSyntaxException e) {
					sendFailureWithCode(ERROR_CODE_FROM_JSON_TO_OBJECT);
					postFinish();
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onResponse(result);
					}
				});
			}else if("-1".equals(return_code)){
				// Codes -1 and -2 only show a dialog whose click listener does nothing; no result
				// or failure callback follows.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.starSure(act, "您已登录超时,请重新登录!",
								new View.OnClickListener() {
									@Override
									public void onClick(View v){
									}
								}
						);
					}
				});

			}else if("-2".equals(return_code)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.starSure(act, "您已更换设备,请重新登录!",
								new View.OnClickListener() {
									@Override
									public void onClick(View v){
									}
								}
						);
					}
				});
			}else if(!"10000".equals(return_code)){
				// Any code other than 1, -1, -2 or 10000 lands here. For example, return_code 0
				// yields onFailure("接口报错", return_info), or -801 if return_info is missing.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							onFailure("接口报错", js.getString("return_info"));
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(ERROR_CODE_JSON_PARSE, "对象解析失败");
						}
					}
				});
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			sendFailureWithCode(ERROR_CODE_JSON_PARSE);
		}
		catch (IllegalStateException e){
			e.printStackTrace();
			sendFailureWithCode(ERROR_CODE_JSON_PARSE);
		}
		catch (Exception e){
			// A body that is not a JSON object raises org.json's JSONException and ends up here;
			// all three catches report -801.
			e.printStackTrace();
			sendFailureWithCode(ERROR_CODE_JSON_PARSE);
		}

		postFinish();
	}
	
	/**
	 * Gson parses json against BaseListBean<clazz> and returns a raw BaseListBean. For example,
	 * clazz X gives the target type BaseListBean<X>, so the bean's elements become X objects.
	 */
	public static BaseListBean fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        Type type = type(BaseListBean.class, clazz);
        return gson.fromJson(json, type);
    }
  /**
   * raw is the generic class and args are its type arguments in declaration order; the null owner
   * marks the type as not nested. Gson reads the raw type and arguments to resolve type variables.
   */
  static ParameterizedType type(final Class raw,final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }
            public Type[] getActualTypeArguments() {
                return args;
            }
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * onFinish goes through the main-looper handler too, after the callbacks posted before it.
     */
    private void postFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /**
     * 用于转换数据异常的数据
     * @param errorCode
     */
    private void sendFailureWithCode(String errorCode) {
		// The posted runnable reads errorMsg when it runs. Every caller in this class passes -800
		// or -801.
		if (errorCode.equals(ERROR_CODE_FROM_JSON_TO_OBJECT)) {
            errorMsg = "对象转换失败";
        } else if (errorCode.equals(ERROR_CODE_JSON_PARSE)) {
            errorMsg = "对象解析失败";
        } else {
            errorMsg = "未知错误";
        }
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(errorCode, errorMsg);
			}
		});
	}
	/**
     * 错误返回
     * @param errorCode 错误编号
     * @param msg 错误消息
     */
    public abstract void onFailure(String errorCode, String msg);
    
    /**
     * 成功接口后结果返回
     * @param result
     */
    public abstract void onResponse(BaseListBean<T> result);
    
    /***
     * 请求处理结束时执行
     */
    public abstract void onFinish();

}
