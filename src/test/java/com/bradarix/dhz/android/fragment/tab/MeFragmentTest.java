package com.bradarix.dhz.android.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.android.fragment.user.OrderListFragment;
import com.bradarix.dhz.android.fragment.user.UserAddrListFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opens the tab container while logged out, switches to the user tab, and checks that an order
 * badge routes through login. After login it checks that the user tab shows the phone and
 * per-state order counts recomputed from the backend's "orders" collection. The controller is
 * paused while the login screen is in front and resumed after it finishes, matching the lifecycle
 * of a real return from login, before the tab is read.
 */
public class MeFragmentTest extends ScreenTest {
    /**
     * Must match both the phone typed into the login form and the owner that count() filters on.
     */
    private static final String PHONE = "13800000000";

    /** The badge text orderCount.do gives for this state: the user's order count, "" for none. */
    static String count(int state) {
        // An order adds one only when its owner string equals PHONE and its integer state equals
        // the argument. For example, two matching orders give "2" and none give "".
        int n = 0;
        for (JsonElement e : backend.collection("orders")) {
            JsonObject o = e.getAsJsonObject();
            n += PHONE.equals(o.get("owner").getAsString()) && o.get("state").getAsInt() == state ? 1 : 0;
        }
        return n == 0 ? "" : "" + n;
    }

    @Test
    public void loggedOutAsksForLoginThenShowsThePhoneAndTheCounts() {
        Bundle b = new Bundle();
        b.putSerializable("fragment", TabContentFragment.class);
        // Built by hand rather than through open() so the test keeps the controller for the pause
        // and resume below.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("bundle", b)).setup();
        settle();
        CommonActivity tabs = controller.get();
        click(tabs, R.id.rb_user);

        // While logged out, the unpaid-orders button is expected to open LoginFragment instead of
        // the order list.
        click(tabs, R.id.btn_nopay);
        controller.pause();
        CommonActivity login = follow(tabs, LoginFragment.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        click(login, R.id.btn_login);
        // A successful login finishes the login activity, so isFinishing() is the success check.
        assertTrue(login.isFinishing());
        controller.resume();
        settle();

        assertEquals(PHONE, text(tabs, R.id.me_name));
        int[] badges = {R.id.nopay_cnt, R.id.nouse_cnt, R.id.nocomment_cnt, R.id.refund_cnt};
        // States pair with badges by index: nopay 0, nouse 1, nocomment 2, refund 4; no badge here
        // checks state 3.
        int[] states = {0, 1, 2, 4};
        for (int i = 0; i < badges.length; i++) {
            String n = count(states[i]);
            assertEquals(n, text(tabs, badges[i]));
            // A badge with an empty count must be GONE, and a badge with a count must be VISIBLE.
            assertEquals(n.isEmpty() ? View.GONE : View.VISIBLE, tabs.findViewById(badges[i]).getVisibility());
        }

        // later() makes the next click count as a separate press on this screen, since
        // BaseFragment takes one click a second.
        later();
        click(tabs, R.id.btn_refund);
        CommonActivity orders = follow(tabs, OrderListFragment.class);
        // The refund button opens the order list with order_type 4, the same value as the refund
        // badge's state.
        assertEquals(4, orders.getIntent().getBundleExtra("bundle").getInt("order_type"));
        later();
        click(tabs, R.id.btn_useraddr);
        follow(tabs, UserAddrListFragment.class);
    }
}
