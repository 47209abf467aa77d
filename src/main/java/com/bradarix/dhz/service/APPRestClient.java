/*
 * Builds a request URL from a base host and an interface name, optionally shows a wait panel, and
 * hands the request to the shared OKHttpClient together with the caller's callback. Each short
 * overload passes true for isOpen. APPRequestCallBack and Callback4LIST hide the panel again when
 * a response or failure arrives.
 */
package com.bradarix.dhz.service;

import android.content.Context;

import com.bradarix.basic.dialog.DialogUtil;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.service.callback.APPRequestCallBack;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.service.okhttp.OKHttpClient;

import java.util.Map;

/*
 *	Restful风格的接口请求
 */
public class APPRestClient {

	/**
	 * Base host for the Callback4OBJ and Callback4LIST overloads. The dhz.host system property
	 * replaces the built-in default when it is set.
	 */
	public static String HOST = System.getProperty("dhz.host", "http://wx.service-a.example/dhz/");

	public static void post(Context ctx, String interfaceName, Map<String, Object> params,APPRequestCallBack callBack) {
		post(ctx,true,interfaceName,params,callBack);
	}
	/**
	 * The APPRequestCallBack variant chooses its host from IS_DEBUG rather than HOST, so changing
	 * HOST does not affect these calls.
	 */
	public static void post(Context ctx,Boolean isOpen, String interfaceName, Map<String, Object> params,APPRequestCallBack callBack) {
		String host;
		if(Constans.IS_DEBUG){
			host = "http://www.service-b.example/app/";
		}else{
			//RELEASE版
			host = "http://www.service-b.example/app/";
		}
		// isOpen is a boxed Boolean, so passing null throws a NullPointerException when it is
		// unboxed here.
		if(isOpen){
			DialogUtil.showWaitPanel(ctx);
		}
		OKHttpClient.getInstance().post(host + interfaceName, params, callBack);
	}
	
	public static void post(Context ctx, String interfaceName, Map<String, Object> params,Callback4OBJ callBack) {
		post(ctx,true,interfaceName,params,callBack);
	}
	public static void post(Context ctx,Boolean isOpen, String interfaceName, Map<String, Object> params,Callback4OBJ callBack) {
		if(isOpen){
			DialogUtil.showWaitPanel(ctx);
		}
		OKHttpClient.getInstance().post(HOST + interfaceName, params, callBack);
	}

	public static void post(Context ctx, String interfaceName, Map<String, Object> params,Callback4LIST callBack) {
		post(ctx,true,interfaceName,params,callBack);
	}
	public static void post(Context ctx,Boolean isOpen, String interfaceName, Map<String, Object> params,Callback4LIST callBack) {
		if(isOpen){
			DialogUtil.showWaitPanel(ctx);
		}
		OKHttpClient.getInstance().post(HOST + interfaceName,params, callBack);
	}

	public static void post(Context ctx, String serviceName,APPRequestCallBack callBack) {
		post(ctx,true,serviceName,callBack);
	}
	/**
	 * Sends a GET, not a POST, to host + serviceName with no parameters; the host again comes from
	 * IS_DEBUG.
	 */
	public static void post(Context ctx,Boolean isOpen, String serviceName,APPRequestCallBack callBack) {
		String host;
		if(Constans.IS_DEBUG){
			host = "http://wx.service-a.example/dhz/";
		}else{
			//RELEASE版
			host = "http://www.service-a.example/dhz/";
		}
		if(isOpen){
			DialogUtil.showWaitPanel(ctx);
		}
		OKHttpClient.getInstance().get(host + serviceName, callBack);
	}

	public static void postImg(String serviceName,APPRequestCallBack callBack) {
		String host;
		if(Constans.IS_DEBUG){
			host = "http://wx.service-a.example/dhz/";
		}else{
			//RELEASE版
			host = "http://www.service-a.example/dhz/";
		}

	}
}
