/*
 * Walks the hotel screens over backend data: the hotel list and its recommend tab, a hotel's
 * rooms, comments and links, and the booking form HotelOrdInfoSubmitFragment1 with its date-picker
 * popup. Every date is an offset from today, taken once per test instance, so the calendar and the
 * added stock rows line up with what the form shows. Calendar cells are tapped through tapDay,
 * which finds a day's position in the form's allDateList and clicks the matching view holder in
 * the popup's list. Two tests call the private getMonDateList by reflection to check how month
 * headers are built.
 */
package com.bradarix.dhz.android.fragment.hotel;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.GoodsListBean;
import com.bradarix.dhz.android.entity.TicketDateBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.food.ShopScreenTest;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.views.SEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotelScreensTest extends ShopScreenTest {
    /**
     * Every date in these tests is an offset from this value.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void homeListsHotelsRecommendedFirstAndOpensOne() {
        CommonActivity a = open(HHomeFragment.class, null);
        assertEquals("酒店", text(a, R.id.bar_title));
        assertEquals(Arrays.asList("云栖山庄", "溪畔客栈"), texts(a, R.id.shop_name));
        ((ViewGroup) a.findViewById(R.id.tab_select)).getChildAt(0).performClick(); // 推荐
        settle();
        // The recommend tab reverses the default order.
        assertEquals(Arrays.asList("溪畔客栈", "云栖山庄"), texts(a, R.id.shop_name));
        tapRow(a, R.id.shop_name, "溪畔客栈");
        assertEquals("4", started(a, HDetailsFragment.class).getString("shop_id"));
    }

    @Test
    public void hotelShowsRoomsCommentsLinksAndARoomOpensTheBooking() {
        CommonActivity a = hotel("3");
        assertEquals("云栖山庄", text(a, R.id.shop_name));
        assertEquals(Arrays.asList("山景大床房", "家庭套房"), texts(a, R.id.ticket_title));
        assertEquals(Arrays.asList("门市价¥398", "门市价¥588"), texts(a, R.id.ticket_facade_price));
        assertEquals(Arrays.asList("旅行家", "周末去哪儿"), texts(a, R.id.item_uname));
        click(a, R.id.btn_webdetails);
        assertTrue(started(a, WebDetailFragment.class).getString("web_url").endsWith("/pages/shop3.html"));
        tapRow(a, R.id.ticket_title, "家庭套房");
        Bundle booking = started(a, HotelOrdInfoSubmitFragment1.class);
        // Both the room's bean and the hotel's info are passed to the booking form.
        assertEquals("22", ((GoodsListBean.ListBean) booking.getSerializable("goods_info")).getGoods_id());
        assertNotNull(booking.getSerializable("shop_info"));
        click(a, R.id.btn_comment); // all comments: the hotel's own
        assertEquals(Arrays.asList("旅行家", "周末去哪儿"), texts(follow(a, CommentFragment.class), R.id.item_uname));
    }

    @Test
    public void bookingPricesTheChosenNightsPerRoomAndCreatesTheOrder() {
        JsonObject dearer = new JsonObject(); // the second night costs more
        dearer.addProperty("goods_id", "21");
        // Adds a price of 350 for the night two days out; the finally block removes it so other
        // tests see only the seeded stock.
        dearer.addProperty("use_date", today.plusDays(2).toString());
        dearer.addProperty("sale_price", "350");
        dearer.addProperty("stock", 10);
        backend.collection("goods_day_stock").add(dearer);
        try {
            CommonActivity a = booking();
            assertEquals(today.toString(), text(a, R.id.tv_sdate));
            assertEquals(today.plusDays(1).toString(), text(a, R.id.tv_edate));
            // By default the stay is one night, from today to tomorrow, at 298.
            assertEquals("¥298.0", text(a, R.id.total_price));

            click(a, R.id.btn_select_date);
            // Check-in tomorrow and check-out three days out gives two nights: tomorrow at 298 and
            // the next night at 350.
            tapDay(a, today.plusDays(1));
            tapDay(a, today.plusDays(3));
            form(a).mPopupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
            click(a, R.id.btn_add);
            assertEquals(today.plusDays(3).toString(), text(a, R.id.tv_edate));
            assertEquals("¥1296.0", text(a, R.id.total_price)); // (298 + 350) x 2 rooms

            click(a, R.id.btn_mx);
            View detail = form(a).mPopupWindow.getContentView();
            // The detail popup shows the per-room sum, 298 + 350 = 648, and one line per night,
            // excluding the check-out day.
            assertEquals("￥648.0", texts(detail, R.id.tprice).get(0));
            assertEquals(Arrays.asList(today.plusDays(1).toString(), today.plusDays(2).toString()), texts(detail, R.id.item_date));
            form(a).mPopupWindow.dismiss();

            // Tapping the remark field opens a popup of choices; the second choice becomes the
            // remark stored on the order.
            a.findViewById(R.id.remark).findViewById(R.id.edit).performClick();
            ((ViewGroup) form(a).mPopupWindow.getContentView().findViewById(R.id.group)).getChildAt(1).performClick();
            fill(a, "赵六", "13833334444");
            login();
            later();
            click(a, R.id.btn_suborder);

            Bundle pay = started(a, PayOrderFragment.class);
            assertEquals(1296f, pay.getFloat("order_price"), 0f);
            JsonObject order = order(pay.getString("order_code"));
            assertEquals("1296", order.get("total").getAsString());
            // The order stores one entry per night, so two here.
            assertEquals(2, order.getAsJsonArray("nights").size());
            assertEquals("21:00之前", order.get("remark").getAsString());
            assertEquals(0, order.get("state").getAsInt());

            later();
            click(a, R.id.btn_select_date); // 40 nights, all drawn on this tall screen
            tapDay(a, today);
            // From today to 40 days out is 40 nights; only the night two days out costs 350, so 39
            // nights are at 298.
            tapDay(a, today.plusDays(40));
            form(a).mPopupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
            RuntimeEnvironment.setQualifiers("+h700dp"); // the calendar reopens drawing only its first weeks
            later();
            click(a, R.id.btn_select_date);
            // Pressing OK on the shorter calendar must keep the 40 nights chosen earlier, as the
            // day count and total show.
            form(a).mPopupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
            assertEquals(40, form(a).days);
            assertEquals("¥23944.0", text(a, R.id.total_price)); // (39 x 298 + 350) x 2 rooms
        } finally {
            // The collection is reached through the static backend and shared across tests, so the
            // added row is removed even if an assertion fails.
            backend.collection("goods_day_stock").remove(dearer);
        }
    }

    @Test
    public void bookingNeedsNameAndPhoneAndLoginAndDialsTheHotel() {
        CommonActivity a = booking();
        click(a, R.id.btn_suborder);
        assertEquals("请输入联系人姓名", toast());
        fill(a, "赵六", "");
        later();
        click(a, R.id.btn_suborder);
        assertEquals("请输入联系人手机", toast());
        fill(a, "赵六", "13833334444");
        later();
        click(a, R.id.btn_suborder);
        started(a, LoginFragment.class);
        later();
        click(a, R.id.btn_call);
        // The dial intent carries the hotel's own number.
        assertEquals("tel:13900000003", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void calendarRunsFromDecemberIntoJanuaryOfTheNextYear() throws Exception {
        HotelOrdInfoSubmitFragment1 f = form(booking());
        // The list is cleared first so only entries built from the two stock rows are counted.
        f.allDateList.clear();
        Method build = HotelOrdInfoSubmitFragment1.class.getDeclaredMethod("getMonDateList", List.class);
        build.setAccessible(true);
        Gson gson = new Gson();
        // Two stock days on either side of a year end; the headers must show each month with its
        // own year.
        build.invoke(f, new ArrayList<>(Arrays.asList(
                gson.fromJson("{use_date:'2026-12-30',sale_price:'298'}", TicketDateBean.class),
                gson.fromJson("{use_date:'2027-01-02',sale_price:'298'}", TicketDateBean.class))));
        List<String> months = new ArrayList<>();
        for (TicketDateBean d : f.allDateList) {
            // Date type 1 marks a month header; getM is zero-based, as December showing as 12
            // after the +1 proves.
            if (d.getDateType() == 1) {
                months.add(d.getY() + "年" + (d.getM() + 1) + "月");
            }
        }
        assertEquals(Arrays.asList("2026年12月", "2027年1月"), months);
    }

    @Test
    public void calendarOkWantsACheckOutDay() {
        CommonActivity a = booking();
        click(a, R.id.btn_select_date);
        tapDay(a, today.plusDays(1));
        // With only a check-in tapped, OK is refused with a toast. The popup stays open, and the
        // shown check-out keeps its earlier value, tomorrow.
        form(a).mPopupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择离开日期", toast());
        assertTrue(form(a).mPopupWindow.isShowing());
        assertEquals(today.plusDays(1).toString(), text(a, R.id.tv_edate));
    }

    @Test
    public void stockWithNoDatesLeavesTheCalendarEmpty() throws Exception {
        HotelOrdInfoSubmitFragment1 f = form(booking());
        f.allDateList.clear();
        Method build = HotelOrdInfoSubmitFragment1.class.getDeclaredMethod("getMonDateList", List.class);
        build.setAccessible(true);
        // An empty stock list must not throw and produces neither headers nor days.
        build.invoke(f, new ArrayList<TicketDateBean>());
        assertTrue(f.allDateList.isEmpty());
    }

    private CommonActivity hotel(String shopId) {
        Bundle b = new Bundle();
        b.putString("shop_id", shopId);
        return open(HDetailsFragment.class, b);
    }

    /** The booking form of 山景大床房, opened from its hotel. */
    private CommonActivity booking() {
        CommonActivity hotel = hotel("3");
        tapRow(hotel, R.id.ticket_title, "山景大床房");
        return follow(hotel, HotelOrdInfoSubmitFragment1.class);
    }

    private static HotelOrdInfoSubmitFragment1 form(CommonActivity a) {
        // Casts the activity's current screen to the booking form, so it only works while that
        // form is showing.
        return (HotelOrdInfoSubmitFragment1) screen(a);
    }

    private static void tapDay(CommonActivity a, LocalDate day) {
        HotelOrdInfoSubmitFragment1 f = form(a);
        // Positions in allDateList match adapter positions in the popup's list; that is how a date
        // maps to its cell.
        RecyclerView list = f.mPopupWindow.getContentView().findViewById(R.id.date_list);
        for (int i = 0; i < f.allDateList.size(); i++) {
            if (day.toString().equals(f.allDateList.get(i).getUse_date())) {
                // findViewHolderForAdapterPosition returns null for a cell that is not laid out,
                // which is why the screen is tall and why no day is tapped on the shorter
                // calendar.
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                settle();
                return;
            }
        }
        // A date missing from allDateList fails the test instead of clicking the wrong cell.
        throw new AssertionError("no day " + day);
    }

    private static void fill(CommonActivity a, String name, String phone) {
        ((SEditText) a.findViewById(R.id.name)).setEdit(name);
        ((SEditText) a.findViewById(R.id.phone)).setEdit(phone);
    }
}
