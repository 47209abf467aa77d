/*
 * Exercises the ticket screens against the seeded tickets, with fixed expected titles, prices and
 * counts. The helpers at the bottom do the plumbing. opened() takes the next started activity and
 * checks which fragment its "bundle" extra names. all() and texts() walk the view tree by id, and
 * lastWindow() returns the root of the newest window for popups. login() puts a session straight
 * into the backend and Constans.SESSION_ID. A second click on the same screen goes through later()
 * or submit(), so BaseFragment's one-click-a-second gate lets it through.
 */
package com.bradarix.dhz.android.fragment.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.TicketDateBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.PicsFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.map.RoadLineFragment;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.utils.AUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tickets: the ticket list, the park ticket detail screen and ordering tickets for a day. */
@Config(qualifiers = "w360dp-h3000dp")
public class TicketTest extends ScreenTest {

    @Test
    public void listShowsParkTicketsTipsAndBuys() {
        CommonActivity a = open(TicketListFragment.class, null);
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // The banner is expected to hold three pages for the seeded data.
        assertEquals(3, pager.getAdapter().getCount());
        // texts() keeps only shown views, so only the rows actually visible are compared, in tree
        // order.
        assertEquals(Arrays.asList("成人票", "学生票", "观光车联票"), texts(a.getWindow().getDecorView(), R.id.ticket_title));
        assertEquals(Arrays.asList("有效期内可退", "指定日期前可退", "不可退"), texts(a.getWindow().getDecorView(), R.id.tag1));
        assertEquals("门市价¥80", text(a, R.id.ticket_facade_price));
        assertEquals("¥70", text(a, R.id.ticket_sale_price));
        assertEquals("已售1000", text(a, R.id.ticket_sale_count));

        // The tips button opens a popup. lastWindow() reaches its root because popups are not in
        // the activity's own decor view.
        click(a, R.id.ticket_tips);
        View pop = lastWindow();
        assertEquals("成人票", ((TextView) pop.findViewById(R.id.ticket_title)).getText().toString());
        assertEquals("¥70", ((TextView) pop.findViewById(R.id.total_price)).getText().toString());
        assertEquals("销量 1000", ((TextView) pop.findViewById(R.id.sale_count)).getText().toString());
        assertEquals(Arrays.asList("适用人群", "使用说明"), texts(pop, R.id.tips_title));
        // The popup's order button carries the ticket it was opened for, the first one, into
        // TicketOrdInfoSubmitFragment.
        pop.findViewById(R.id.btn_suborder).performClick();
        assertEquals("成人票", ticketInfo(opened(a, TicketOrdInfoSubmitFragment.class)).getTitle());

        // Index 1 picks the second buy button in depth-first tree order, which belongs to the
        // second ticket listed.
        all(a.getWindow().getDecorView(), R.id.btn_ticket_buy).get(1).performClick();
        assertEquals("学生票", ticketInfo(opened(a, TicketOrdInfoSubmitFragment.class)).getTitle());
    }

    @Test
    public void parkDetailWorksWhenOpened() {
        CommonActivity a = open(TicketFrament.class, null);
        View root = a.getWindow().getDecorView();
        assertEquals("大鸿寨", text(a, R.id.shop_name));
        // Opening and closing times appear joined with nothing between them.
        assertEquals("08:0018:00", text(a, R.id.shop_biztime));
        assertEquals(Arrays.asList("入园须知", "安全提示"), texts(root, R.id.tips_title));
        assertEquals(Arrays.asList("游客A", "游客B", "游客C", "游客D"), texts(root, R.id.item_uname));

        // collapsed list: the first ticket and the "show all" row
        assertEquals(Arrays.asList("成人票"), texts(root, R.id.ticket_title));
        // all() finds btn_showhide more than once; the second match in tree order is the one that
        // expands the ticket list here.
        List<View> showAll = all(root, R.id.btn_showhide);
        assertEquals(View.VISIBLE, showAll.get(1).getVisibility());
        showAll.get(1).performClick();
        // settle() lets the expanded list lay out before texts() reads it.
        settle();
        assertEquals(Arrays.asList("成人票", "学生票", "观光车联票"), texts(root, R.id.ticket_title));

        // Checking rb_zuixin reorders the comment authors from A, B, C, D to B, C, A, D.
        a.findViewById(R.id.rb_zuixin).performClick();
        settle();
        assertEquals(Arrays.asList("游客B", "游客C", "游客A", "游客D"), texts(root, R.id.item_uname));

        // Each click below starts an activity, and opened() takes that intent at once, so the next
        // click's intent is the next one read.
        click(a, R.id.shop_imgs);
        Bundle pics = opened(a, PicsFragment.class);
        assertEquals(1, pics.getInt("type"));
        assertEquals(4, ((TicketDetailBean.ParkBean) pics.getSerializable("data")).getPics().size());
        click(a, R.id.shop_address);
        // Doubles are compared with a tolerance of 1e-9.
        assertEquals(34.35, opened(a, RoadLineFragment.class).getDouble("lat"), 1e-9);
        click(a, R.id.btn_call);
        // The call button starts an intent with a tel: URI and no fragment bundle, so it is read
        // directly instead of through opened().
        assertEquals("tel:0371-88880000", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.btn_webdetails);
        assertTrue(opened(a, WebDetailFragment.class).getString("web_url").endsWith("/pages/park.html"));
        click(a, R.id.btn_comment);
        assertEquals("1", opened(a, CommentFragment.class).getString("park_id"));

        click(a, R.id.btn_ticket_buy);
        lastWindow().findViewById(R.id.btn_suborder).performClick();
        assertEquals("成人票", ticketInfo(opened(a, TicketOrdInfoSubmitFragment.class)).getTitle());
    }

    @Test
    public void orderForAPickedDayReachesStandInAndPay() {
        // Logging in first makes the submit below reach payment instead of the login screen.
        login();
        CommonActivity a = open(TicketOrdInfoSubmitFragment.class, ticket("1"));
        TicketOrdInfoSubmitFragment f = (TicketOrdInfoSubmitFragment) screen(a);
        // today is formatted with the same AUtils.getDate the screen uses, so it can equal
        // tv_date's text.
        String today = AUtils.getDate(new Date());
        assertEquals("成人票", text(a, R.id.order_ticket_name));
        assertEquals(today, text(a, R.id.tv_date));
        // The total shows one decimal place, e.g. ¥70.0 for one ticket at ¥70.
        assertEquals("¥70.0", text(a, R.id.total_price));

        click(a, R.id.btn_select_date);
        // The first clickable calendar cell is the first pickable stock day; its price must be
        // ¥70.
        View day = firstPricedDay((RecyclerView) f.mPopupWindow.getContentView().findViewById(R.id.date_list));
        assertEquals("¥70", ((TextView) day.findViewById(R.id.price)).getText().toString());
        day.performClick();
        // The date takes effect only when the popup's OK button is pressed, not when the cell is
        // tapped.
        f.mPopupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
        String picked = text(a, R.id.tv_date);
        // compareTo is a string comparison, so "after today" holds only while the date format
        // sorts lexically.
        assertTrue(picked + " is after " + today, picked.compareTo(today) > 0);

        // One press on the quantity's add button takes 1 to 2 tickets: 2 × 70 = ¥140.0.
        a.findViewById(R.id.num_add_sub).findViewById(R.id.btn_add).performClick();
        assertEquals("¥140.0", text(a, R.id.total_price));
        type(a, R.id.name, "Ming");
        type(a, R.id.phone, "13800000000");
        type(a, R.id.uid, "410102199001011234");
        // submit() waits out the click gate, since other clicks happened on this screen.
        submit(a);

        JsonArray orders = backend.collection("orders");
        // The order just submitted is taken to be the last record in "orders".
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(picked, order.get("expect_checkin_time").getAsString());
        assertEquals(2, order.get("num").getAsInt());
        assertEquals("410102199001011234", order.get("idCode").getAsString());
        // The order stores the total as "140" with no decimals, while the screen shows ¥140.0.
        assertEquals("140", order.get("total").getAsString());
        Bundle pay = opened(a, PayOrderFragment.class);
        assertEquals(order.get("order_code").getAsString(), pay.getString("order_code"));
        // The float price is compared with a 0.001 tolerance.
        assertEquals(140f, pay.getFloat("order_price"), 0.001);
    }

    @Test
    public void orderNeedsIdNumberThenLogin() {
        CommonActivity a = open(TicketOrdInfoSubmitFragment.class, ticket("2"));
        type(a, R.id.name, "Ming");
        type(a, R.id.phone, "13800000000");
        // Name and phone are filled but the ID number is not, so validation stops there before any
        // login check.
        submit(a);
        assertEquals("请输入联系人身份证", toast());
        type(a, R.id.uid, "410102199001011234");
        submit(a);
        // Once the form is complete, a logged-out submit opens LoginFragment.
        opened(a, LoginFragment.class);
    }

    @Test
    public void stockWithNoDatesLeavesTheCalendarEmpty() {
        TicketOrdInfoSubmitFragment f = (TicketOrdInfoSubmitFragment) screen(open(TicketOrdInfoSubmitFragment.class, ticket("1")));
        // dateList is cleared first so anything in it afterwards could only come from the call
        // below.
        f.dateList.clear();
        // getMonDateList is called by name through reflection, so renaming it breaks this test at
        // run time, not at compile time.
        ReflectionHelpers.callInstanceMethod(f, "getMonDateList", ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<TicketDateBean>()));
        assertTrue(f.dateList.isEmpty());
    }

    // --- helpers

    private static Bundle ticket(String id) {
        // Tickets are matched by ticket_id as a string. The matching JSON is turned into the bean
        // with Gson and stored as a Serializable under "ticket_info", the key this test reads
        // back.
        for (int i = 0; i < backend.collection("tickets").size(); i++) {
            JsonObject t = backend.collection("tickets").get(i).getAsJsonObject();
            if (id.equals(t.get("ticket_id").getAsString())) {
                Bundle b = new Bundle();
                b.putSerializable("ticket_info", new Gson().fromJson(t, TicketDetailBean.ParkBean.TicketListBean.class));
                return b;
            }
        }
        // An unknown id fails the test with an AssertionError naming that id.
        throw new AssertionError("no ticket " + id);
    }

    private static TicketDetailBean.ParkBean.TicketListBean ticketInfo(Bundle b) {
        // The result is null if the bundle has no "ticket_info".
        return (TicketDetailBean.ParkBean.TicketListBean) b.getSerializable("ticket_info");
    }

    /**
     * Skips LoginFragment: adds a session record for the seeded phone to the backend and sets the
     * static Constans.SESSION_ID to the same id.
     */
    private static void login() {
        JsonObject session = new JsonObject();
        session.addProperty("session_id", "ticket-test-session");
        session.addProperty("phone", "13800000000");
        session.addProperty("create_time", "2024-05-01 10:00:00");
        backend.collection("sessions").add(session);
        Constans.SESSION_ID = "ticket-test-session";
    }

    /** The first calendar cell that can be picked: a stock day after today. */
    private static View firstPricedDay(RecyclerView list) {
        // Only cells the RecyclerView has laid out are checked, so a pickable day outside the
        // laid-out rows would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (cell.hasOnClickListeners()) {
                return cell;
            }
        }
        throw new AssertionError("no day to pick");
    }

    /** The view of the window shown last (a popup). */
    private static View lastWindow() {
        // WindowManagerGlobal is a hidden platform class, so it is loaded by name and its
        // singleton is fetched reflectively. mViews lists window root views in the order they were
        // added.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(TicketTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // The last root view is the newest window. An empty list throws IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    private static Bundle opened(Activity a, Class<? extends BaseFragment> expected) {
        // getNextStartedActivity removes and returns the next started intent, or null if none was
        // started, hence the assertNotNull message.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected, intent.getBundleExtra("bundle").getSerializable("fragment"));
        return intent.getBundleExtra("bundle");
    }

    /**
     * Pre-order depth-first walk: a parent comes before its children and siblings keep their
     * order, and the get(1) indexes in the tests rely on this.
     */
    private static List<View> all(View v, int id) {
        List<View> found = new ArrayList<>();
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * isShown() drops views hidden by themselves or an ancestor. The cast assumes every match is a
     * TextView.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root, id)) {
            if (v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The id names a compound field whose text box is the inner R.id.edit EditText.
     */
    private static void type(Activity a, int seId, String s) {
        ((EditText) a.findViewById(seId).findViewById(R.id.edit)).setText(s);
    }

    /** BaseFragment takes one click a second, by the wall clock (its own code is not under Robolectric's clock). */
    private static void submit(Activity a) {
        later();
        click(a, R.id.btn_suborder);
    }
}
