/*
 * Points APPRestClient.HOST at a local HttpServer that records chosen request headers and the raw
 * body, and answers every request with status 200 and whatever the test put in reply. Each test
 * posts through APPRestClient.post with a callback that logs into calls, waits with
 * settleRequests, then checks the headers, body, signature and the order of callbacks. HOST and
 * Constans.SESSION_ID are static, so setup empties the session and teardown restores the saved
 * host.
 */
package com.bradarix.dhz.service;

import android.app.Activity;

import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.OrderCntBean;
import com.bradarix.dhz.android.entity.PickBean;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.service.callback.APPRequestCallBack;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.bradarix.dhz.ScreenTest.settleRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What APPRestClient sends, and how the callbacks take each kind of reply; against a server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class APPRestClientTest {
    private HttpServer server;
    private String reply;
    private Map<String, String> headers;
    private String body;
    private Activity activity;
    /**
     * Callbacks in the order they ran; each response or failure is followed by "finish".
     */
    private final List<String> calls = new java.util.ArrayList<>();
    /**
     * Captured when the test object is built, before startServer replaces HOST, so stopServer can
     * put it back.
     */
    private final String host = APPRestClient.HOST;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Runs on the server's thread and overwrites headers and body on every request, so after
        // several posts they describe only the last one.
        server.createContext("/", exchange -> {
            headers = new HashMap<>();
            // getFirst gives null for a header that was not sent.
            for (String name : Arrays.asList("reqtime", "api_version", "device_type", "device_version", "device_info", "session_id", "Sign", "park_id")) {
                headers.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Copies the body in 4096-byte chunks until read reports end of stream.
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // reply must be set before any post; it is sent as UTF-8 with its exact byte length.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        APPRestClient.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/dhz/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts every test with an empty session, the case the empty-session test relies on.
        Constans.SESSION_ID = "";
    }

    @After
    public void stopServer() {
        server.stop(0);
        APPRestClient.HOST = host;
    }

    /**
     * Posts to the order-count path with a Callback4OBJ for OrderCntBean that logs each callback;
     * settleRequests waits, so calls is complete when this returns.
     */
    private void postObj(Map<String, Object> params) {
        APPRestClient.post(activity, Boolean.FALSE, "phone_tourist_order/orderCount.do", params,
                new Callback4OBJ<OrderCntBean>(activity, OrderCntBean.class) {
                    @Override
                    public void onFinish() {
                        calls.add("finish");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        calls.add("failure " + errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onResponse(BaseBean<OrderCntBean> bean) {
                        calls.add("response " + bean.getReturn_data().getNopay());
                    }
                });
        settleRequests();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x pads the hex form to 32 digits, because BigInteger drops leading zeros: a digest
        // starting with byte 0x0f would otherwise give 31 characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsTheSortedFieldsAndSendsOnlyTheCallersParams() throws Exception {
        reply = "{\"return_code\":\"1\",\"return_info\":\"ok\",\"return_data\":{\"nopay\":\"2\"}}";
        Constans.SESSION_ID = "s1";
        Map<String, Object> params = new HashMap<>();
        params.put("state", 99);
        params.put("remark", "好 & 快");
        postObj(params);

        // reqtime is read back from the request, because the client stamps it on each call.
        String t = headers.get("reqtime");
        assertEquals("1.0", headers.get("api_version"));
        assertEquals("s1", headers.get("session_id"));
        assertEquals("1", headers.get("park_id"));
        // The signed text holds every field, header values and caller params alike, sorted by key,
        // joined as key=value with & and raw unencoded values, with the key entry appended last.
        // Sign is compared in lower case.
        assertEquals(md5("api_version=1.0&device_info=zbx&device_type=2&device_version=come.ly.dhz&park_id=1&remark=好 & 快&reqtime="
                + t + "&session_id=s1&state=99&key=YOUR_PARK_SIGN_KEY"), headers.get("Sign").toLowerCase());
        // The body carries only the caller's params, URL-encoded in any order, hence the set
        // comparison: 好 becomes %E5%A5%BD, a space %20 and & %26.
        assertEquals(new HashSet<>(Arrays.asList("state=99", "remark=%E5%A5%BD%20%26%20%E5%BF%AB")), new HashSet<>(Arrays.asList(body.split("&"))));
        assertEquals(Arrays.asList("response 2", "finish"), calls);
    }

    @Test
    public void leavesAnEmptySessionOutOfTheSign() throws Exception {
        reply = "{\"return_code\":\"1\",\"return_info\":\"ok\",\"return_data\":null}";
        APPRestClient.post(activity, Boolean.FALSE, "phone_visit_times/queryTimes", new HashMap<String, Object>(),
                new Callback4LIST<PickBean>(activity, PickBean.class) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }

                    @Override
                    public void onResponse(BaseListBean<PickBean> bean) {
                    }
                });
        settleRequests();
        // With an empty session the header is still sent, but empty, while the signed text leaves
        // session_id out; an empty params map gives an empty body.
        assertEquals("", headers.get("session_id"));
        assertEquals("", body);
        assertEquals(md5("api_version=1.0&device_info=zbx&device_type=2&device_version=come.ly.dhz&park_id=1&reqtime="
                + headers.get("reqtime") + "&key=YOUR_PARK_SIGN_KEY"), headers.get("Sign").toLowerCase());
    }

    @Test
    public void parsesAListReply() {
        // A list reply: return_data is an array whose first element holds a nested pickList.
        reply = "{\"return_code\":\"1\",\"return_info\":\"ok\",\"return_data\":[{\"pickList\":[{\"id\":3,\"goods_id\":31,\"pick_shop_name\":\"自提点\"}]}]}";
        APPRestClient.post(activity, Boolean.FALSE, "x", new HashMap<String, Object>(),
                new Callback4LIST<PickBean>(activity, PickBean.class) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        calls.add("failure " + errorCode);
                    }

                    @Override
                    public void onResponse(BaseListBean<PickBean> bean) {
                        calls.add(bean.getReturn_data().get(0).getPickList().get(0).getPick_shop_name());
                    }
                });
        settleRequests();
        assertEquals(Arrays.asList("自提点"), calls);
    }

    @Test
    public void reportsErrorsAndBadReplies() {
        // Four replies in turn: code 0 with info fails with 接口报错 and the server's info; non-JSON
        // fails with -801; code 1 with an array where an object is expected fails with -800; code
        // 0 without return_info fails with -801. Every case ends with finish.
        reply = "{\"return_code\":\"0\",\"return_info\":\"签名错误\",\"return_data\":null}";
        postObj(new HashMap<String, Object>());
        reply = "<html>502</html>";
        postObj(new HashMap<String, Object>());
        reply = "{\"return_code\":\"1\",\"return_info\":\"ok\",\"return_data\":[1]}";
        postObj(new HashMap<String, Object>());
        reply = "{\"return_code\":\"0\",\"return_data\":null}";
        postObj(new HashMap<String, Object>());
        assertEquals(Arrays.asList("failure 接口报错 签名错误", "finish", "failure -801 对象解析失败", "finish",
                "failure -800 对象转换失败", "finish", "failure -801 对象解析失败", "finish"), calls);
    }

    @Test
    public void anExpiredSessionAsksForLoginAgainAndCallsNeither() {
        // Code -1 counts as an expired session: neither onResponse nor onFailure runs, only
        // onFinish, and a dialog is left showing.
        reply = "{\"return_code\":\"-1\",\"return_info\":\"\",\"return_data\":null}";
        postObj(new HashMap<String, Object>());
        assertEquals(Arrays.asList("finish"), calls);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aConnectionFailureGivesOnFailure() {
        // With the server stopped the connection fails; the message starts with 错误返回 followed by
        // varying detail, so only the prefix is checked.
        server.stop(0);
        postObj(new HashMap<String, Object>());
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("failure 错误返回"));
        assertEquals("finish", calls.get(1));
    }

    @Test
    public void aServiceCallLeavesTheHostForTheNextPostAndNullParamsAreSent() {
        reply = "{\"return_code\":\"1\",\"return_info\":\"ok\",\"return_data\":{\"nopay\":\"3\"}}";
        // A post with a bare APPRequestCallBack comes first; the postObj after it must still reach
        // this server and get the reply.
        APPRestClient.post(activity, Boolean.FALSE, "x", new HashMap<String, Object>(), new APPRequestCallBack<Object>(activity, Object.class) {
            @Override
            public void onFailure(String errorCode, String msg) {
            }

            @Override
            public void onResponse(Object result) {
            }

            @Override
            public void onFinish() {
            }
        });
        postObj(new HashMap<String, Object>());
        assertEquals(Arrays.asList("response 3", "finish"), calls);
        // Null params send an empty body and still end in a normal response and finish.
        postObj(null);
        assertEquals("", body);
        assertEquals(Arrays.asList("response 3", "finish", "response 3", "finish"), calls);
    }
}
