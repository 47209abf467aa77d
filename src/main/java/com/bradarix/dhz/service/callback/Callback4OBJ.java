/*
 * Handles one OkHttp call whose reply is a JSON envelope with a return_code field, and delivers
 * its outcome to the subclass on the main thread. onResponse reads the body and branches on
 * return_code. On success it deserializes the whole reply into BaseBean<T> through fromJson and
 * the runtime type built by type. Parse errors and unknown codes go to onFailure, either directly
 * or through sendFailureWithCode, while the two session codes show a dialog on act instead. Every
 * path that gets past reading the body posts onFinish once, after any result runnable it queued,
 * so onFinish arrives last.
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
import com.bradarix.dhz.android.entity.BaseBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以处理服务器返回单一对象的Callback
 */
public abstract class Callback4OBJ<T> implements Callback {

    /**
     * Runtime class for the erased T, passed to fromJson to build BaseBean<classOfT>; the
     * constructor assigns it from a raw Class without any check.
     */
    private Class<T> classOfT;
    private static final String LOG_TAG = "Callback4OBJ";
    /**
     * Codes reported to onFailure: -800 when Gson cannot map a success reply onto BaseBean<T>, and
     * -801 when the envelope itself cannot be read or has no return_info.
     */
    private static final String ERROR_CODE_FROM_JSON_TO_OBJECT = "-800";
    private static final String ERROR_CODE_JSON_PARSE = "-801";

    /**
     * OkHttp runs Callback methods on a worker thread. Every subclass callback is posted through
     * this main-looper handler so it can touch views. onFinish is posted last, so it runs after the
     * result callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only as the parent of the confirm dialogs posted for return codes -1 and -2.
     */
    private Activity act;

    public abstract void onFinish();

    public abstract void onFailure(String errorCode, String errorMsg);

    public abstract void onResponse(BaseBean<T> bean);


    /**
     * Set by sendFailureWithCode on the OkHttp thread and read later inside the posted runnable,
     * which sees whatever value the field holds when it runs.
     */
    private String errorMsg = "";

    /**
     * For example, new Callback4OBJ<User>(act, User.class){...} makes fromJson target
     * BaseBean<User>.
     */
    public Callback4OBJ(Activity act, Class classOfT) {
        this.classOfT = classOfT;
        this.act = act;
    }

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
    public void onResponse(final Call call, Response response) throws IOException {
        // string() reads and closes the body, so it can be consumed only once; an IOException here
        // propagates to OkHttp before any callback or onFinish is posted.
        String json = response.body().string();
        Logs.d(LOG_TAG, "rtnjson" + json);
        DialogUtil.hideWaitPanel();
        try {
            final JSONObject js = new JSONObject(json);
            // getString throws JSONException when return_code is absent, and the last catch turns
            // that into -801; a numeric code comes back in its string form, so 1 and "1" both
            // match below.
            String return_code = js.getString("return_code");

            // Only the exact string "1" counts as success, and the whole reply, not just a data
            // field, is handed to Gson.
            if(!StringUtil.isEmpty(return_code) && "1".equals(return_code)){

                try {

                    // Gson gets BaseBean<classOfT> built at runtime because T is erased. A
                    // JsonSyntaxException here reports -800, posts onFinish and returns.
                    final BaseBean<T> result = fromJson(json, classOfT);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            onResponse(result);

                        }
                    });
                } catch (JsonSyntaxException e) {
                    // The early return keeps the outer postFinish from queuing a second onFinish.
                    sendFailureWithCode(ERROR_CODE_FROM_JSON_TO_OBJECT);
                    postFinish();
                    return;
                }

            }else if("-1".equals(return_code)){
                // For both session codes the confirm dialog's click handler does nothing; neither
                // onResponse nor onFailure is called, only onFinish.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.starSure(act, "您已登录超时,请重新登录!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                });
            }else if("-2".equals(return_code)){

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.starSure(act, "您已更换设备,请重新登录!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                });

            }else if("10000".equals(return_code)){
                // 10000: no callback is triggered
            }else{
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If return_info is missing, the subclass gets -801 instead.
                            onFailure("接口报错",js.getString("return_info"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            onFailure(ERROR_CODE_JSON_PARSE, "对象解析失败");
                        }
                    }
                });
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            sendFailureWithCode(ERROR_CODE_JSON_PARSE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            sendFailureWithCode(ERROR_CODE_JSON_PARSE);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureWithCode(ERROR_CODE_JSON_PARSE);
        }
        postFinish();
    }

    /**
     * Creates a fresh Gson on every call and parses against BaseBean<c>, so with c = User.class
     * the generic payload fields come out as User objects rather than as maps.
     */
    public static BaseBean fromJson(String json, Class c) {
        Gson gson = new Gson();
        Type objectType = type(BaseBean.class, c);

        return gson.fromJson(json, objectType);
    }

    /**
     * Reports raw as the raw type and args as its type arguments, with no owner type; Gson reads
     * these three accessors to resolve the generic fields of raw.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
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
     * Maps the two known codes to fixed messages and any other code to a generic one, then posts
     * onFailure with the code it was given.
     */
    private void sendFailureWithCode(final String errorCode) {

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

}
