/*
 * Starts an Alipay app payment. payV2 builds the URL-encoded order parameter string on the calling
 * thread. It then runs PayTask on a new thread and posts the returned result map back through the
 * caller's Handler, as a message tagged SDK_PAY_FLAG. The handler can wrap msg.obj in PayResult to
 * read the status.
 */
package com.bradarix.dhz.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝支付：由订单号和金额拼出订单信息，在子线程调起 PayTask，结果 map 交给 handler（msg.obj）。
 */
public class PayDemoActivity {
    /**
     * The what code on the posted message, so the handler can tell this payment result apart from
     * its other messages.
     */
    public static final int SDK_PAY_FLAG = 1;

    public static void payV2(final Activity activity, String orderCode, float price, final Handler handler) {
        final String orderInfo = buildOrderInfo(orderCode, price);
        // 支付是耗时操作，不能放在主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until the payment flow returns; true asks the SDK to
                // show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 订单信息：app 支付接口的参数串，biz_content 带订单号（out_trade_no）和金额（total_amount，元，两位小数）。
     */
    private static String buildOrderInfo(String orderCode, float price) {
        // Locale.US keeps the decimal separator a dot whatever the device language. For example,
        // price 12.5f becomes "12.50".
        String bizContent = "{\"out_trade_no\":\"" + orderCode + "\",\"total_amount\":\""
                + String.format(Locale.US, "%.2f", price) + "\",\"subject\":\"订单" + orderCode
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // Uses the device's default time zone; the value is URL-encoded below because it contains
        // a space and colons.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return "biz_content=" + encode(bizContent)
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&timestamp=" + encode(timestamp)
                + "&version=1.0";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback of returning
            // the raw text does not occur in practice.
            return s;
        }
    }
}
