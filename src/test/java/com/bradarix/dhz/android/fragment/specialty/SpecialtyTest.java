/*
 * Drives the specialty-goods screens against backend collections. The home grid opens a goods
 * detail. The detail shows the goods, its comments and web content, and hands the goods to the
 * order form. The order form's pickers, count button and checks decide what order is saved and
 * which payment screen opens. Helpers log a session into the backend and Constans, build the goods
 * bundle from backend data, and fill form rows through their inner edit field. They also pick
 * options from the fragment's popup, space clicks with later(), and read the bundle of the next
 * started screen. Tests that change shared records restore them in finally.
 */
package com.bradarix.dhz.android.fragment.specialty;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.GoodsDetailBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.android.fragment.user.UserAddrListFragment;
import com.bradarix.dhz.consts.Constans;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local specialty goods: the goods grid, goods details and the pickup or delivery order. */
@Config(qualifiers = "w360dp-h3000dp")
public class SpecialtyTest extends ScreenTest {

    @Test
    public void homeShowsBannerAndGoodsAndOpensOne() {
        CommonActivity a = open(SHomeFragment.class, null);
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its ViewPager, with 3 pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("野生山核桃", "土蜂蜜", "山楂片礼盒"), texts(a, R.id.goods_title));
        // The grid shows the price without decimals, while the order form shows one decimal place.
        assertEquals("¥58", texts(a, R.id.goods_price).get(0));

        ((View) all(a, R.id.goods_title).get(1).getParent()).performClick();
        // The second goods item in the grid has goods_id 32. Its row is the parent of its title
        // view.
        assertEquals("32", opened(a, SGoodInfoFragment.class).getString("goods_id"));
    }

    @Test
    public void goodsDetailShowsGoodsCommentsAndWebAndOrders() {
        // Ordering needs a session, so this test logs in first, unlike buyingLoggedOutOpensLogin.
        login();
        CommonActivity a = open(SGoodInfoFragment.class, bundle("goods_id", "31"));
        assertEquals("野生山核桃", text(a, R.id.detail_goods_name));
        assertEquals("保质期", text(a, R.id.tips_title));
        // The HTML is read from the last loadDataWithBaseURL call recorded by the WebView shadow.
        ShadowWebView.LoadDataWithBaseURL content = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("<p>山中采收，个大饱满。</p>", content.data);
        assertEquals("utf-8", content.encoding); // the Java string reaches the page as UTF-8
        assertEquals(Arrays.asList("买买买", "游客F"), texts(a, R.id.item_uname));
        a.findViewById(R.id.rb_shaitu).performClick();
        settle();
        // The rb_shaitu filter narrows the comments to a single commenter.
        assertEquals(Arrays.asList("买买买"), texts(a, R.id.item_uname));

        click(a, R.id.btn_webview);
        // The web button passes the goods HTML itself under web_url, not an address.
        assertEquals("<p>山中采收，个大饱满。</p>", opened(a, WebDetailFragment.class).getString("web_url"));
        click(a, R.id.btn_comment);
        Bundle comments = opened(a, CommentFragment.class);
        assertEquals(3, comments.getInt("type"));
        assertEquals("31", comments.getString("goods_id"));
        click(a, R.id.btn_order);
        GoodsDetailBean.GoodsInfoBean info = (GoodsDetailBean.GoodsInfoBean)
                opened(a, SpecialOrdInfoSubmitFragment.class).getSerializable("goods_info");
        // The order form receives the goods with take_type "1,3". The saved orders below use 1 for
        // pickup and 3 for delivery as pickType.
        assertEquals("1,3", info.getTake_type());
    }

    @Test
    public void buyingLoggedOutOpensLogin() {
        CommonActivity a = open(SGoodInfoFragment.class, bundle("goods_id", "31"));
        click(a, R.id.btn_order);
        opened(a, LoginFragment.class);
    }

    @Test
    public void pickupOrderReachesStandInAndPay() {
        login();
        CommonActivity a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("31"));
        SpecialOrdInfoSubmitFragment f = (SpecialOrdInfoSubmitFragment) screen(a);
        choose(a, f, R.id.type, "快递运输");
        choose(a, f, R.id.ship_type, "顺丰");
        // Traced: price 58 plus the delivery quote 8 gives 66.0. Switching to pickup drops the
        // quote, back to 58.0.
        assertEquals("¥66.0", text(a, R.id.total_price));
        choose(a, f, R.id.type, "自提"); // the quote goes with the delivery
        assertEquals("¥58.0", text(a, R.id.total_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pick).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ship).getVisibility());
        choose(a, f, R.id.pick, "古寨驿站自提点");
        // the count change alone recomputes the total (mended slip)
        a.findViewById(R.id.num_add_sub).findViewById(R.id.btn_add).performClick();
        // With the count raised to 2 the total is 2 × 58 = 116.0.
        assertEquals("¥116.0", text(a, R.id.total_price));
        type(a, R.id.name, "Ming");
        type(a, R.id.phone, "13800000000");
        submit(a);

        JsonObject order = lastOrder();
        assertEquals("1", str(order, "pickType"));
        assertEquals("2", str(order, "pickId"));
        assertEquals("2", str(order, "num"));
        // The form's total goes out as "116.0", while the saved total field reads "116".
        assertEquals("116.0", str(order, "client_total"));
        assertEquals("116", str(order, "total"));
        Bundle pay = opened(a, PayOrderFragment.class);
        assertEquals(str(order, "order_code"), pay.getString("order_code"));
        // The payment screen gets the order price as a float, checked to 0.001.
        assertEquals(116f, pay.getFloat("order_price"), 0.001);
    }

    @Test
    public void deliveryOrderAddsShipQuoteAndSendsAddress() {
        login();
        CommonActivity a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("31"));
        SpecialOrdInfoSubmitFragment f = (SpecialOrdInfoSubmitFragment) screen(a);
        choose(a, f, R.id.type, "快递运输");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ship).getVisibility());
        // Choosing delivery fills the form with the default address, the first record in the
        // addresses collection.
        assertEquals("姓名：小明", text(a, R.id.def_name));
        assertEquals("河南省郑州市中原区中原路1号", edit(a, R.id.user_addr).getText().toString());
        choose(a, f, R.id.ship_type, "顺丰");
        // The quote depends on the count: 8 for one item and 9 for two. Totals are 58 + 8 = 66 and
        // 116 + 9 = 125.
        assertEquals("¥8.0", text(a, R.id.ship_price));
        assertEquals("¥66.0", text(a, R.id.total_price));
        a.findViewById(R.id.num_add_sub).findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("¥9.0", text(a, R.id.ship_price));
        assertEquals("¥125.0", text(a, R.id.total_price));

        edit(a, R.id.user_addr).performClick();
        ShadowActivity.IntentForResult addr = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UserAddrListFragment.class, addr.intent.getBundleExtra("bundle").getSerializable("fragment"));
        // The address list is started for a result with request code 999.
        assertEquals(999, addr.requestCode);

        // another address made the default in the list is on the form after returning, with its own quote
        JsonObject home = backend.collection("addresses").get(0).getAsJsonObject();
        // The new address is marked is_def 1 and the old one is cleared below, so exactly one
        // default remains while the test runs.
        JsonObject other = new Gson().fromJson("{code:'9',owner:'13800000000',name:'小红',phone:'13900000000',"
                + "addr:'长安街2号',province_id:'110000',province_name:'北京市',city_id:'110100',city_name:'北京市',"
                + "area_id:'110101',area_name:'东城区',is_def:1}", JsonObject.class);
        home.addProperty("is_def", 0);
        backend.collection("addresses").add(other);
        try {
            // A cancelled result with no data still brings the new default onto the form, so the
            // form reloads the default address rather than reading the result intent.
            shadowOf(a).receiveResult(addr.intent, Activity.RESULT_CANCELED, null);
            settle();
            assertEquals("姓名：小红", text(a, R.id.def_name));
            // The other address has its own quote: 14 for two items.
            assertEquals("¥14.0", text(a, R.id.ship_price));
            type(a, R.id.name, "Ming");
            type(a, R.id.phone, "13800000000");
            submit(a);
        } finally {
            backend.collection("addresses").remove(other);
            home.addProperty("is_def", 1);
        }
        JsonObject order = lastOrder();
        assertEquals("3", str(order, "pickType"));
        // The order points at the chosen address by its code "9".
        assertEquals("9", str(order, "addr_code"));
        assertEquals("SF", str(order, "shipType"));
        assertEquals("14", str(order, "ship_price"));
        // Total traced: 116 for two items plus the 14 quote gives 130.
        assertEquals("130", str(order, "total"));
        assertEquals(130f, opened(a, PayOrderFragment.class).getFloat("order_price"), 0.001);
    }

    @Test
    public void pickerTappedBeforeItsListArrivesWaitsForIt() {
        login();
        CommonActivity a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("31"));
        SpecialOrdInfoSubmitFragment f = (SpecialOrdInfoSubmitFragment) screen(a);
        edit(a, R.id.type).performClick();
        // tap does not settle, so the pickup-shop request is still pending when the pick row is
        // clicked.
        tap(f, "自提");
        edit(a, R.id.pick).performClick(); // the shop list is still on its way
        settle();
        choose(a, f, R.id.pick, "古寨驿站自提点");
        edit(a, R.id.type).performClick();
        tap(f, "快递运输");
        edit(a, R.id.ship_type).performClick(); // so is the ship list
        settle();
        choose(a, f, R.id.ship_type, "顺丰");
        assertEquals("顺丰", edit(a, R.id.ship_type).getText().toString());
    }

    @Test
    public void deliveryNeedsShipMethodAndAddress() {
        login();
        // The order count is taken first; neither failed submit below may add an order.
        int orders = backend.collection("orders").size();
        CommonActivity a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("31"));
        choose(a, (SpecialOrdInfoSubmitFragment) screen(a), R.id.type, "快递运输");
        type(a, R.id.name, "Ming");
        type(a, R.id.phone, "13800000000");
        // Delivery without a ship method is rejected with a toast before anything is sent.
        submit(a);
        assertEquals("请选择快递", toast());

        JsonObject home = backend.collection("addresses").get(0).getAsJsonObject();
        // Clearing is_def leaves no default address, so the address check is the one that fails.
        home.addProperty("is_def", 0);
        try {
            a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("31"));
            SpecialOrdInfoSubmitFragment f = (SpecialOrdInfoSubmitFragment) screen(a);
            choose(a, f, R.id.type, "快递运输");
            choose(a, f, R.id.ship_type, "顺丰");
            type(a, R.id.name, "Ming");
            type(a, R.id.phone, "13800000000");
            submit(a);
            assertEquals("请选择收货地址", toast());
        } finally {
            home.addProperty("is_def", 1);
        }
        assertEquals(orders, backend.collection("orders").size());
    }

    @Test
    public void orderNeedsNamePhoneAndTakeType() {
        login();
        CommonActivity a = open(SpecialOrdInfoSubmitFragment.class, goodsInfo("33"));
        int orders = backend.collection("orders").size();
        // The checks run in order (name, then phone, then take type), and each submit reports only
        // the first one that fails.
        submit(a);
        assertEquals("请输入联系人姓名", toast());
        type(a, R.id.name, "Ming");
        submit(a);
        assertEquals("请输入联系人手机", toast());
        type(a, R.id.phone, "13800000000");
        submit(a);
        assertEquals("请选择配送方式", toast());
        assertEquals(orders, backend.collection("orders").size());
    }

    @Test
    public void olderFormCountsTotalsAndChecksContact() {
        // The older form is opened without logging in.
        CommonActivity a = open(SOrdSubmitFragment.class, goodsInfo("33"));
        assertEquals("示例小店", text(a, R.id.order_shop_name));
        assertEquals("1份", text(a, R.id.tv_num));
        assertEquals("¥39.9", text(a, R.id.total_price));
        ((EditText) a.findViewById(R.id.et_cnt)).setText("3");
        assertEquals("3份", text(a, R.id.tv_num));
        // Typing 3 into the count field updates both the label and the total: 3 × 39.9 = 119.7.
        assertEquals("¥119.7", text(a, R.id.total_price));
        // submit(a, id) here only gives the add button a paced click: 4 × 39.9 = 159.6.
        submit(a, R.id.btn_add);
        assertEquals("4", text(a, R.id.et_cnt));
        assertEquals("¥159.6", text(a, R.id.total_price));
        submit(a);
        assertEquals("请输入联系人姓名", toast());
        ((EditText) a.findViewById(R.id.food_order_uname)).setText("Ming");
        submit(a);
        assertEquals("请输入联系人手机", toast());
    }

    // --- helpers

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** The goods as the detail screen hands it on, taken from the stand-in's data. */
    private static Bundle goodsInfo(String id) {
        // Searches the goods collection for a matching goods_id compared as a string. It fails
        // with an AssertionError when none matches.
        for (JsonElement g : backend.collection("goods")) {
            if (id.equals(str(g.getAsJsonObject(), "goods_id"))) {
                Bundle b = new Bundle();
                // Gson turns the JSON record into the bean type the order form reads from
                // goods_info.
                b.putSerializable("goods_info", new Gson().fromJson(g, GoodsDetailBean.GoodsInfoBean.class));
                return b;
            }
        }
        throw new AssertionError("no goods " + id);
    }

    private static void login() {
        // The session is added to the backend's sessions and its id is put into the static
        // Constans.SESSION_ID, which the app reads.
        JsonObject session = new JsonObject();
        session.addProperty("session_id", "specialty-test-session");
        session.addProperty("phone", "13800000000");
        session.addProperty("create_time", "2024-05-01 10:00:00");
        backend.collection("sessions").add(session);
        Constans.SESSION_ID = "specialty-test-session";
    }

    private static JsonObject lastOrder() {
        JsonArray orders = backend.collection("orders");
        // The order saved last is the final element of the orders collection.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** The bundle of the screen the activity opened last, checking its class. */
    private static Bundle opened(Activity a, Class<? extends BaseFragment> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // started screens in order. It returns null when none is left.
        android.content.Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // The fragment class to show travels under "fragment" in the intent's "bundle" extra,
        // which also holds the screen's arguments.
        assertEquals(expected, intent.getBundleExtra("bundle").getSerializable("fragment"));
        return intent.getBundleExtra("bundle");
    }

    private static List<View> all(Activity a, int id) {
        List<View> found = new ArrayList<>();
        // The decor view is walked depth-first, parent before children, so results follow
        // view-tree order, which texts() comparisons depend on.
        collect(a.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static List<String> texts(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(a, id)) {
            // Every view with the id must be a TextView, or the cast fails.
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static EditText edit(Activity a, int seId) {
        // Form rows wrap an inner R.id.edit field, so seId names the row, not the field.
        return (EditText) a.findViewById(seId).findViewById(R.id.edit);
    }

    private static void type(Activity a, int seId, String s) {
        edit(a, seId).setText(s);
    }

    /** Opens a picker row's popup and taps the choice with that label. */
    private static void choose(Activity a, SpecialOrdInfoSubmitFragment f, int seId, String label) {
        edit(a, seId).performClick();
        tap(f, label);
        // settle() lets the replies requested by the tap arrive before checking that the popup has
        // closed.
        settle();
        assertTrue(!f.mPopupWindow.isShowing());
    }

    /** Taps the choice with that label in the popup shown last, leaving the replies it asks for in flight. */
    private static void tap(SpecialOrdInfoSubmitFragment f, String label) {
        // The popup's choices are the direct RadioButton children of R.id.group.
        RadioGroup group = (RadioGroup) f.mPopupWindow.getContentView().findViewById(R.id.group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (label.equals(rb.getText().toString())) {
                rb.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** BaseFragment takes one click a second, by the wall clock (its own code is not under Robolectric's clock). */
    private static void submit(Activity a) {
        submit(a, R.id.btn_suborder);
    }

    private static void submit(Activity a, int id) {
        // later() comes before the click so that it is not dropped by the click limit noted above.
        later();
        click(a, id);
    }
}
