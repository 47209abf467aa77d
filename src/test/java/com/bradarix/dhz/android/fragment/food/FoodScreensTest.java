/*
 * Walks the food screens over seeded backend data: the restaurant list with its sort tab and
 * category filter, a restaurant's detail page and links, a dish page, the order form and the pay
 * screen. Navigation is checked without opening the next screen, by reading the fragment class and
 * bundle of the last started intent. follow is used where the next screen's content matters. The
 * order tests check the form's validation order and the order record it creates. The pay tests use
 * a Robolectric shadow of PayTask to control what the pay service answers.
 */
package com.bradarix.dhz.android.fragment.food;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.GoodsDetailBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.PicsFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.map.RoadLineFragment;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.views.SEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoodScreensTest extends ShopScreenTest {

    @Test
    public void homeListsRestaurantsSortsFiltersAndOpensOne() {
        CommonActivity a = open(FHomeFragment.class, null);
        assertEquals("美食", text(a, R.id.bar_title));
        assertEquals(Arrays.asList("山里人家农家院", "石板街小吃坊"), texts(a, R.id.shop_name));
        assertEquals(Arrays.asList("¥98", "¥36.5"), texts(a, R.id.shop_minprice));
        ((ViewGroup) a.findViewById(R.id.tab_select)).getChildAt(2).performClick(); // 价格, cheapest first
        settle();
        assertEquals(Arrays.asList("石板街小吃坊", "山里人家农家院"), texts(a, R.id.shop_name));
        click(a, R.id.food_tab1); // 农家菜
        assertEquals(Collections.singletonList("山里人家农家院"), texts(a, R.id.shop_name));
        tapRow(a, R.id.shop_name, "山里人家农家院");
        // The tapped row opens FDetailsFragment with that restaurant's shop_id.
        assertEquals("1", started(a, FDetailsFragment.class).getString("shop_id"));
    }

    @Test
    public void restaurantShowsDishesCommentsAndItsLinks() {
        Bundle b = new Bundle();
        b.putString("shop_id", "1");
        CommonActivity a = open(FDetailsFragment.class, b);
        assertEquals("山里人家农家院", text(a, R.id.shop_name));
        assertEquals(Arrays.asList("农家双人套餐", "山菌炖土鸡"), texts(a, R.id.goods_title));
        assertEquals(Arrays.asList("吃货小王", "路人甲"), texts(a, R.id.item_uname));
        // The newest tab reverses the two comments, and the pictures tab keeps only the one that
        // has pictures.
        click(a, R.id.rb_zuixin);
        assertEquals(Arrays.asList("路人甲", "吃货小王"), texts(a, R.id.item_uname));
        click(a, R.id.rb_shaitu);
        assertEquals(Collections.singletonList("吃货小王"), texts(a, R.id.item_uname));

        click(a, R.id.shop_imgs);
        // Robolectric's getNextStartedActivity consumes each intent, so every click here is paired
        // with exactly one check of what it started.
        assertEquals(3, started(a, PicsFragment.class).getInt("type"));
        click(a, R.id.shop_address);
        assertEquals("南门东侧200米", started(a, RoadLineFragment.class).getString("address"));
        click(a, R.id.btn_call);
        // The call button starts a dial intent rather than a screen, so its data URI is read
        // directly.
        assertEquals("tel:13900000001", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.btn_webdetails);
        assertTrue(started(a, WebDetailFragment.class).getString("web_url").endsWith("/pages/shop1.html"));
        tapRow(a, R.id.goods_title, "山菌炖土鸡");
        assertEquals("12", started(a, FGoodsInfoFragment.class).getString("goods_id"));

        click(a, R.id.btn_comment); // all comments: the shop's own
        assertEquals(Arrays.asList("吃货小王", "路人甲"), texts(follow(a, CommentFragment.class), R.id.item_uname));
    }

    @Test
    public void dishShowsDetailRulesCommentsAndBuyOpensTheOrderForm() {
        CommonActivity a = dish("11");
        assertEquals("农家双人套餐", text(a, R.id.detail_goods_name));
        assertEquals("¥98", text(a, R.id.goods_detail_saleprice));
        assertEquals(Arrays.asList("有效期", "使用时间"), texts(a, R.id.tips_title));
        // The dish description is loaded into the WebView with loadDataWithBaseURL, checked here
        // through its utf-8 encoding.
        assertEquals("utf-8", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().encoding);
        assertEquals(Arrays.asList("吃货小王", "游客E"), texts(a, R.id.item_uname));
        click(a, R.id.btn_order);
        // The order form receives the whole dish as a serialized GoodsInfoBean, not just its id.
        GoodsDetailBean.GoodsInfoBean goods = (GoodsDetailBean.GoodsInfoBean) started(a, FoodOrdInfoSubmitFragment.class).getSerializable("goods_info");
        assertEquals("11", goods.getGoods_id());
    }

    @Test
    public void orderSubmitsTheCountsTotalAndOpensPayForTheUnpaidOrder() {
        CommonActivity a = orderForm();
        assertEquals("农家双人套餐", text(a, R.id.goods_title));
        // One portion totals 98.0; adding one more doubles the total to 196.0.
        assertEquals("¥98.0", text(a, R.id.total_price));
        click(a, R.id.btn_add);
        assertEquals("¥196.0", text(a, R.id.total_price));
        fill(a, "王五", "13811112222");
        // The user must be logged in before submitting; without it, the form opens LoginFragment,
        // as the next test shows.
        login();
        click(a, R.id.btn_suborder);

        Bundle pay = started(a, PayOrderFragment.class);
        // The pay screen gets the float total and the order code, and the order record is unpaid
        // (state 0) with a total of 196.
        assertEquals(196f, pay.getFloat("order_price"), 0f);
        JsonObject order = order(pay.getString("order_code"));
        assertEquals(0, order.get("state").getAsInt());
        assertEquals("196", order.get("total").getAsString());
        assertEquals("王五", order.get("buyer").getAsString());
    }

    @Test
    public void orderNeedsNameThenPhoneThenLogin() {
        CommonActivity a = orderForm();
        // The order count is taken first to prove that none of the three refused submits created
        // an order.
        int orders = backend.collection("orders").size();
        click(a, R.id.btn_suborder);
        assertEquals("请输入联系人姓名", toast());
        fill(a, "王五", "");
        later();
        click(a, R.id.btn_suborder);
        assertEquals("请输入联系人手机", toast());
        fill(a, "王五", "13811112222");
        later();
        click(a, R.id.btn_suborder);
        started(a, LoginFragment.class);
        assertEquals(orders, backend.collection("orders").size());
    }

    @Test
    public void payFailsWhileThePayServiceAnswersUnpaidAndWechatIsNotOpen() {
        CommonActivity a = open(PayOrderFragment.class, payBundle());
        // Without the PaidPayTask shadow the pay service's answer counts as unpaid, so the screen
        // reports failure and stays open.
        assertEquals("支付失败", pay(a));
        assertFalse(a.isFinishing());
        later();
        click(a, R.id.ll_wxpay);
        later();
        assertEquals("暂未开通微信支付", pay(a));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidOrderSaysSoAndClosesTheScreen() {
        CommonActivity a = open(PayOrderFragment.class, payBundle());
        assertEquals("支付成功", pay(a));
        assertTrue(a.isFinishing());
        // The shadow saw the URL-decoded order info, which must carry the order code and the price
        // with two decimals.
        assertTrue(PaidPayTask.orderInfo.contains("2024050112000001") && PaidPayTask.orderInfo.contains("196.00"));
    }

    /** The pay service answering paid: only tests may make it so. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static so the test can read what payV2 last received; each call overwrites it.
         */
        static String orderInfo;

        @Implementation
        protected Map<String, String> payV2(String info, boolean showPayLoading) {
            orderInfo = java.net.URLDecoder.decode(info);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    private CommonActivity dish(String goodsId) {
        Bundle b = new Bundle();
        b.putString("goods_id", goodsId);
        return open(FGoodsInfoFragment.class, b);
    }

    /**
     * Reaches the form the way a user does, through the dish's order button, so the form gets the
     * dish bundle.
     */
    private CommonActivity orderForm() {
        CommonActivity dish = dish("11");
        click(dish, R.id.btn_order);
        return follow(dish, FoodOrdInfoSubmitFragment.class);
    }

    private static void fill(Activity a, String name, String phone) {
        ((SEditText) a.findViewById(R.id.name)).setEdit(name);
        ((SEditText) a.findViewById(R.id.phone)).setEdit(phone);
    }

    /**
     * The code and price match what the paid test looks for in orderInfo.
     */
    private static Bundle payBundle() {
        Bundle b = new Bundle();
        b.putString("order_code", "2024050112000001");
        b.putFloat("order_price", 196f);
        return b;
    }
}
