/*
 * Tests the order list against the backend's "orders" collection. It covers the redirect to login
 * when logged out, listing and filtering by state, and the pay, cancel, refund and detail actions
 * of one row. order() adds an order of the seeded user with a known code so each action test finds
 * its own row, and stored() rereads that record to check the change the screen made. orders(type)
 * opens the list with an order_type argument, while row(), line() and dialog() locate a row, its
 * first item line and the latest dialog.
 */
package com.bradarix.dhz.android.fragment.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.PHONE;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.add;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tall qualifier keeps the whole list laid out, so rows can be found by their text.
 */
@Config(qualifiers = "h2000dp")
public class OrderListFragmentTest extends RowScreenTest {

    /** An order of the seeded user in this state, on top of the list: one line, 2 x ¥25. */
    static String order(int state) {
        // The code reuses newPhone()'s random digits, so repeated calls give different codes.
        String code = "2099" + LoginFragmentTest.newPhone();
        // One line of two at 25 each, so the order's num is 2 and its total "50". refund starts as
        // null.
        add("orders", "{order_code:'" + code + "', owner:'" + PHONE + "', order_type:'1', state:" + state
                + ", shop_name:'测试小店', create_time:'2099-01-01 00:00:00', num:2, total:'50', refund:null,"
                + " orderDetails:[{icon:'{base}/files/x.png', title:'测试套餐', subtitle:'两人份', num:2, sale_price:'25'}]}");
        return code;
    }

    static JsonObject stored(String code) {
        // get(0) throws if no order has that code.
        return records("orders", "order_code", code).get(0);
    }

    CommonActivity orders(int type) {
        Bundle b = new Bundle();
        b.putInt("order_type", type);
        return open(OrderListFragment.class, b);
    }

    static View row(CommonActivity a, String code) {
        // Rows are found by the code text as the row shows it, with its prefix.
        return row(list(a), "订单号：" + code);
    }

    static String line(View row, int id) {
        // Reads a field of the row's first item line, the first child of order_items_layout.
        View line = ((ViewGroup) row.findViewById(R.id.order_items_layout)).getChildAt(0);
        return ((TextView) line.findViewById(id)).getText().toString();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void loggedOutOpensLogin() {
        follow(open(OrderListFragment.class, null), LoginFragment.class);
    }

    @Test
    public void showsTheUsersOrdersByState() {
        logIn();
        // order_type -1 opens the unfiltered list, with rb_order_all checked.
        CommonActivity a = orders(-1);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_order_all)).isChecked());
        RecyclerView list = list(a);
        assertEquals(records("orders", "owner", PHONE).size(), list.getAdapter().getItemCount());
        // Looks up a seeded order by its fixed code, to check the shop, the status and its first
        // line.
        View refunded = row(a, "202404051500000005");
        assertEquals("山货特产店", ((TextView) refunded.findViewById(R.id.order_shopname)).getText().toString());
        assertEquals("已退款", ((TextView) refunded.findViewById(R.id.order_status)).getText().toString());
        assertEquals("野生山核桃", line(refunded, R.id.order_goods_title));
        assertEquals("500g装", line(refunded, R.id.order_goods_subtitle));
        assertEquals("x2", line(refunded, R.id.order_goods_count));
        assertEquals("¥58", line(refunded, R.id.order_goods_price));

        click(a, R.id.rb_order_nopay);
        List<String> codes = new ArrayList<>();
        for (JsonObject o : records("orders", "owner", PHONE)) {
            if (o.get("state").getAsInt() == 0) codes.add("订单号：" + o.get("order_code").getAsString());
        }
        // Both lists are sorted before comparing, because this test does not check the display
        // order.
        List<String> shown = shown(list, R.id.order_code);
        Collections.sort(codes);
        Collections.sort(shown);
        assertEquals(codes, shown);
        // Every row shown under the unpaid filter must read 待付款.
        assertEquals(Collections.nCopies(codes.size(), "待付款"), shown(list, R.id.order_status));
    }

    @Test
    public void payOpensPayOrderWithTheCodeAndPrice() {
        logIn();
        String code = order(0);
        CommonActivity a = orders(0);
        View row = row(a, code);
        // An unpaid row hides the refund button, and its item lines take no clicks.
        assertEquals(View.GONE, row.findViewById(R.id.btn_order_refund).getVisibility());
        assertFalse(((ViewGroup) row.findViewById(R.id.order_items_layout)).getChildAt(0).hasOnClickListeners());
        row.findViewById(R.id.btn_order_pay).performClick();
        Bundle b = started(a, PayOrderFragment.class);
        assertEquals(code, b.getString("order_code"));
        // The price is passed as the float 50 and compared exactly.
        assertEquals(50f, b.getFloat("order_price"), 0f);
    }

    @Test
    public void cancelAsksFirstThenCancelsTheOrder() {
        logIn();
        String code = order(0);
        CommonActivity a = orders(0);
        row(a, code).findViewById(R.id.btn_order_cancel).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        byText(dialog(), "确认取消订单吗?");
        // The positive button confirms; settle() lets the request finish before the stored state
        // is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // State 99 is what the backend holds after the cancellation.
        assertEquals(99, stored(code).get("state").getAsInt());
        byText(dialog(), "取消成功");
        // The cancelled order's row is gone from the list.
        assertFalse(shown(list(a), R.id.order_code).contains("订单号：" + code));
    }

    @Test
    public void refundOfAnUnusedOrderIsAskedOfTheStandIn() {
        logIn();
        String code = order(1);
        CommonActivity a = orders(1);
        View row = row(a, code);
        // A paid, unused row (state 1) hides the pay button.
        assertEquals(View.GONE, row.findViewById(R.id.btn_order_pay).getVisibility());
        row.findViewById(R.id.btn_order_refund).performClick();
        settle();
        JsonObject o = stored(code);
        // The refund request takes the order to state 4 and stores a refund record. Its money "50"
        // and quantity "2" equal the order's total and num.
        assertEquals(4, o.get("state").getAsInt());
        assertEquals("不想买了", o.getAsJsonObject("refund").get("remark").getAsString());
        assertEquals("50", o.getAsJsonObject("refund").get("refund_money").getAsString());
        assertEquals("2", o.getAsJsonObject("refund").get("quantity").getAsString());
        byText(dialog(), "退款成功");
    }

    @Test
    public void aLineOfAPaidOrderOpensItsDetail() {
        logIn();
        String code = order(1);
        CommonActivity a = orders(1);
        ((ViewGroup) row(a, code).findViewById(R.id.order_items_layout)).getChildAt(0).performClick();
        CommonActivity detail = follow(a, OrderDetailFragment.class);
        assertEquals(code, detail.getIntent().getBundleExtra("bundle").getString("order_code"));
        assertEquals("订单详情", text(detail, R.id.bar_title));
        assertEquals("测试小店", text(detail, R.id.order_shopname));
        assertEquals("待使用", text(detail, R.id.order_status));
        assertEquals("订单号：" + code, text(detail, R.id.order_code));
        // line() is reused on the detail screen's content root, which also holds an
        // order_items_layout.
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("测试套餐", line(screen, R.id.order_goods_title));
        assertEquals("两人份", line(screen, R.id.order_goods_subtitle));
        assertEquals("x2", line(screen, R.id.order_goods_count));
        // The line shows the unit price ¥25 from sale_price, not the ¥50 order total.
        assertEquals("¥25", line(screen, R.id.order_goods_price));
    }
}
