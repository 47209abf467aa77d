/*
 * Builds signed form requests for the app's APIs and queues them on one shared OkHttp client,
 * leaving the reply to the caller's callback. A lazily created singleton wraps a static client.
 * Each public post or get forwards to the singleton's matching inner_ method, and the overload is
 * picked by the callback's declared type. The post paths put fixed device fields and caller
 * parameters into one map, sort its keys, join them as key=value pairs, append a secret key and
 * MD5 the result into a sign header. The body carries only the caller's parameters, and postImg
 * sends a plain multipart upload instead.
 */
package com.bradarix.dhz.service.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.bradarix.basic.logs.Logs;
import com.bradarix.basic.utils.MD5Util;
import com.bradarix.basic.utils.StringUtil;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.service.callback.APPRequestCallBack;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OKHttpClient {
    /**
     * Content type for every form body built here; the body text itself is assembled by hand as
     * key=value pairs joined with &.
     */
    public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Part type given to the uploaded file in postImg.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("multipart/form-data");
    private static OKHttpClient sOkHttpManager;
    /**
     * This field is static, so every instance, and each call to the constructor or initClient,
     * reads or replaces the same client.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Passing null creates a default OkHttpClient; either way the shared static client is
     * overwritten, not a per-instance one.
     */
    public OKHttpClient(OkHttpClient client) {
        if (client == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = client;
        }

    }

    /**
     * Replaces the shared client only when handed a non-null one, and returns whatever client is
     * current, which is null if nothing has set one yet.
     */
    public static OkHttpClient initClient(OkHttpClient client) {
        if (client != null) {
            mOkHttpClient = client;
        }

        return mOkHttpClient;
    }

    /**
     * The first call wraps the current static client, or creates a default one if initClient has
     * not supplied any.
     */
    public static  OKHttpClient getInstance() {
        if (sOkHttpManager == null) {
            sOkHttpManager = new OKHttpClient(mOkHttpClient);
        }

        return sOkHttpManager;
    }

    /**
     * Forwards to the singleton, so it does not matter which instance this is called on.
     */
    public void post(String url, Map<String, Object> params, APPRequestCallBack responseCallback) {
        getInstance().inner_postAsync(url, params, responseCallback);
    }

    public void inner_postAsync(String url, Map<String, Object> params, APPRequestCallBack responseCallback) {

        // Seconds since the epoch; the same value goes into the signed map and the reqtime header,
        // so the two match.
        Long nowTime = System.currentTimeMillis() / 1000;
        Map<String, Object> map = new HashMap();
        map.put("reqtime", String.valueOf(nowTime));
        map.put("api_version", "1.0");
        map.put("device_version", "1.0.0");
        map.put("device_type", "2");
        String sessionId = "";

        map.put("device_info", Constans.imei);
        if (params != null) {
            Iterator iter = params.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                // toString is called on every value, so params must not hold null values; entries
                // whose string is empty are left out of the signature but still go into the body
                // below.
                String val = entry.getValue().toString();
                Object key = entry.getKey();
                if (!StringUtil.isEmpty(val)) {
                    // A caller key equal to a fixed field such as reqtime replaces that value in
                    // the signed map only; the headers keep the fixed values.
                    map.put(key.toString(), val);
                }
            }
        }


        Object[] key_arr = map.keySet().toArray();
        StringBuffer buffer = new StringBuffer();
        // Keys are Strings, so they sort in natural order, case-sensitive with uppercase first;
        // with no params the signed text runs
        // api_version=1.0&device_info=...&device_type=2&device_version=1.0.0&reqtime=<seconds>.
        Arrays.sort(key_arr);
        int keyCount = key_arr.length;

        int i;
        for(i = 0; i < keyCount; ++i) {
            Object key = key_arr[i];
            Object value = map.get(key);
            // Values are signed raw, without the URL encoding the body applies.
            buffer.append(key).append("=" + value).append("&");
        }


        StringBuffer sba = new StringBuffer();
        // The body holds only the caller's params, in HashMap order and with URL-encoded values;
        // the fixed fields travel as headers.
        if (params != null) {
            for (Object key : params.keySet()){
                sba.append(key+"=" + Uri.encode(String.valueOf(params.get(key)))).append("&");
            }
        }


        // Drops the final &; the map always holds the fixed fields, so it is never empty here.
        String sb = buffer.substring(0,buffer.length() -1);

        // The signed text is the sorted pairs followed by &key= and the secret, for example
        // ...&device_version=1.0.0&reqtime=<seconds>&key=<secret>.
        String result = sb + "&key=" + "YOUR_API_SIGN_KEY";

        String md5First = MD5Util.MD5Encode(result,"utf-8");

        Logs.d(md5First);


        // The body is sent form-urlencoded.
        RequestBody body = RequestBody.create(FORM_URLENCODED, sba.toString());

        Request request = new Request.Builder()
                .url(url)
                .addHeader("reqtime", String.valueOf(nowTime))
                .addHeader("api_version", "1.0")
                .addHeader("device_type","2")
                .addHeader("device_version","1.0.0")
                .addHeader("session_id",sessionId)
                .addHeader("device_info",Constans.imei)
                .addHeader("sign",md5First)
                .post(body)
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads, and the callback is invoked there,
        // not on the main thread.
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }


    public void get(String url, APPRequestCallBack responseCallback) {
        getInstance().inner_getAsync(url, responseCallback);
    }

    public void inner_getAsync(String url, APPRequestCallBack responseCallback) {

        // params starts empty and nothing fills it, so the loops over it add no entries and the
        // form body text is empty.
        Map<String, Object> params = new HashMap();

        Long nowTime = System.currentTimeMillis() / 1000;
        Map<String, Object> map = new HashMap();
        map.put("reqtime", String.valueOf(nowTime));
        map.put("api_version", "1.0");

        map.put("device_version", "1.0.0");
        map.put("device_type", "2");
        String sessionId = "";
        map.put("device_info",Constans.imei);

        if (params != null) {
            Iterator iter = params.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String val = entry.getValue().toString();
                Object key = entry.getKey();
                map.put(key.toString(), this.toString());
            }
        }


        Object[] key_arr = map.keySet().toArray();
        StringBuffer buffer = new StringBuffer();
        Arrays.sort(key_arr);
        int keyCount = key_arr.length;

        int i;
        for(i = 0; i < keyCount; ++i) {
            Object key = key_arr[i];
            Object value = map.get(key);
            buffer.append(key).append("=" + value).append("&");
        }

        StringBuffer sba = new StringBuffer();
        for (Object key : params.keySet()){
            sba.append(key+"=" + params.get(key)).append("&");
        }


        String sb = buffer.substring(0,buffer.length() -1);

        String result = sb + "&key=" + "YOUR_API_SIGN_KEY";

        String md5First = MD5Util.MD5Encode(result,"utf-8");


        StringBuffer sbs = new StringBuffer();
        for (String key : params.keySet()){
            sbs.append(key+"=" + params.get(key)).append("&");
        }


        RequestBody body = RequestBody.create(FORM_URLENCODED, sba.toString());

        Request request = new Request.Builder()
                .url(url)
                .addHeader("reqtime", String.valueOf(nowTime))
                .addHeader("api_version", "1.0")
                .addHeader("device_type","2")
                .addHeader("device_version","1.0.0")
                .addHeader("session_id",sessionId)
                .addHeader("device_info",Constans.imei)
                .post(body)
                .build();

        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }


    /**
     * Sends one file as a multipart form part named files under the file's own name, without any
     * of the signing headers used by the post paths.
     */
    public void postImg(String url, String imgPath, APPRequestCallBack responseCallback) {
        File f = new File(imgPath);
        MultipartBody.Builder multipartBuilder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);


        RequestBody requestBody = multipartBuilder.addFormDataPart("files", f.getName(), RequestBody.create(MEDIA_OBJECT_STREAM, f)).build();

        Request request = (new Request.Builder()).url(url).post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public void post(String url, Map<String, Object> params, Callback4LIST responseCallback) {
        getInstance().inner_postAsync(url, params, responseCallback);
    }


    /**
     * Differs from the APPRequestCallBack path in three ways: device_version and device_info carry
     * other fixed values, park_id and session_id join the signed map only when non-empty, and
     * every param is signed even if its string is empty.
     */
    public void inner_postAsync(String url, Map<String, Object> params, Callback4LIST responseCallback) {


        Long nowTime = System.currentTimeMillis() / 1000;

        Map<String, Object> map = new HashMap();
        map.put("reqtime", String.valueOf(nowTime));
        map.put("api_version", "1.0");
        map.put("device_type", "2");
        map.put("device_version", "come.ly.dhz");
        map.put("device_info", "zbx");

        if (!TextUtils.isEmpty(Constans.PARK_ID)) {
            map.put("park_id", Constans.PARK_ID);
        }

        if (!TextUtils.isEmpty(Constans.SESSION_ID)) {
            map.put("session_id", Constans.SESSION_ID);
        }

        if (params != null) {
            Iterator iter = params.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String val = entry.getValue().toString();
                Object key = entry.getKey();
                // As in the first path, a caller key equal to a fixed field overrides it in the
                // signed map but not in the headers.
                map.put(key.toString(), val);
            }
        }

        Object[] key_arr = map.keySet().toArray();
        StringBuffer buffer = new StringBuffer();
        Arrays.sort(key_arr);
        int keyCount = key_arr.length;

        int i;
        for(i = 0; i < keyCount; ++i) {
            Object key = key_arr[i];
            Object value = map.get(key);
            buffer.append(key).append("=" + value).append("&");
        }

        // No & is trimmed here, so appending key= directly gives the same a=1&b=2&key=<secret>
        // shape as the first path.
        String sb = buffer.substring(0,buffer.length());
        String result = sb + "key=" + "YOUR_PARK_SIGN_KEY";
        String sign = MD5Util.MD5Encode(result, "utf-8");

        StringBuffer sbs = new StringBuffer();
        if (params != null) {
            // The body holds only caller params, URL-encoded with Uri.encode and in the map's own
            // iteration order, which need not match the sorted signed order.
            for (String key : params.keySet()){
                sbs.append(key+"=" + Uri.encode(String.valueOf(params.get(key)))).append("&");
            }
        }

        // With null or empty params the body is an empty string; otherwise the last & is trimmed.
        String bodyText = "";
        if(!TextUtils.isEmpty(sbs)){
            bodyText = sbs.substring(0,sbs.length() -1);
        }
        RequestBody body = RequestBody.create(FORM_URLENCODED, bodyText);

        // The session_id and park_id headers are taken from Constans whether or not they were
        // signed; the header name Sign is treated the same as sign on the first path because HTTP
        // header names are case-insensitive.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("reqtime", String.valueOf(nowTime))
                .addHeader("api_version", "1.0")
                .addHeader("device_type","2")
                .addHeader("device_version","come.ly.dhz")
                .addHeader("device_info","zbx")
                .addHeader("session_id",Constans.SESSION_ID)
                .addHeader("Sign",sign)
                .addHeader("park_id",Constans.PARK_ID)
                .post(body)
                .build();

        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * A Callback4OBJ subclass passed here, such as new Callback4OBJ<User>(act, User.class){...},
     * selects this overload at compile time.
     */
    public void post(String url, Map<String, Object> params, Callback4OBJ responseCallback) {
        getInstance().inner_postAsync(url, params, responseCallback);
    }


    /**
     * Repeats the Callback4LIST overload step for step, so any change to signing, fixed fields or
     * headers must be made in both.
     */
    public void inner_postAsync(String url, Map<String, Object> params, Callback4OBJ responseCallback) {


        Long nowTime = System.currentTimeMillis() / 1000;

        Map<String, Object> map = new HashMap();
        map.put("reqtime", String.valueOf(nowTime));
        map.put("api_version", "1.0");
        map.put("device_type", "2");
        map.put("device_version", "come.ly.dhz");
        map.put("device_info", "zbx");

        if (!TextUtils.isEmpty(Constans.PARK_ID)) {
            map.put("park_id", Constans.PARK_ID);
        }

        if (!TextUtils.isEmpty(Constans.SESSION_ID)) {
            map.put("session_id", Constans.SESSION_ID);
        }

        if (params != null) {
            Iterator iter = params.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String val = entry.getValue().toString();
                Object key = entry.getKey();
                map.put(key.toString(), val);
            }
        }


        Object[] key_arr = map.keySet().toArray();
        StringBuffer buffer = new StringBuffer();
        Arrays.sort(key_arr);
        int keyCount = key_arr.length;

        int i;
        for(i = 0; i < keyCount; ++i) {
            Object key = key_arr[i];
            Object value = map.get(key);
            buffer.append(key).append("=" + value).append("&");
        }

        // The trailing & is kept, so key= follows the last pair directly.
        String sb = buffer.substring(0,buffer.length());
        String result = sb + "key=" + "YOUR_PARK_SIGN_KEY";
        String sign = MD5Util.MD5Encode(result, "utf-8");

        StringBuffer sbs = new StringBuffer();
        if (params != null) {
            for (String key : params.keySet()){
                sbs.append(key+"=" + Uri.encode(String.valueOf(params.get(key)))).append("&");
            }
        }

        String bodyText = "";
        if(!TextUtils.isEmpty(sbs)){
            bodyText = sbs.substring(0,sbs.length() -1);
        }
        // An empty string becomes a zero-length form body rather than an absent one.
        RequestBody body = RequestBody.create(FORM_URLENCODED, bodyText);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("reqtime", String.valueOf(nowTime))
                .addHeader("api_version", "1.0")
                .addHeader("device_type","2")
                .addHeader("device_version","come.ly.dhz")
                .addHeader("device_info","zbx")
                .addHeader("session_id",Constans.SESSION_ID)
                .addHeader("Sign",sign)
                .addHeader("park_id",Constans.PARK_ID)
                .post(body)
                .build();

        // The Callback4OBJ subclass then parses the reply on OkHttp's thread and posts its results
        // to the main thread.
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

}
