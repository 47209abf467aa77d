/*
 * Exercises several service screens, each opened on its own. The traffic rows lead to a toast, a
 * web page and a news list. The complaint form is filled through a type popup and saved. The SOS
 * call button is tried with and without a number, and the nearby-area list, visitor-flow figures
 * and environment readings are checked. Shown text is compared with backend records, and
 * submissions are checked by comparing collection sizes before and after. Static values changed
 * for one case are restored in finally.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traffic, complaints, SOS, nearby areas, visitor flow and environment. */
@Config(qualifiers = "h1200dp")
public class ServiceScreensTest extends RowScreenTest {

    @Test
    public void trafficRowsOpenTheRideServicePagesAndTheGuide() {
        CommonActivity a = open(TrafficFragment.class, null);
        assertEquals(Arrays.asList("滴滴出行", "飞机到达", "火车到达", "大巴到达", "交通指南"), shown(list(a), R.id.ic_title));

        row(list(a), "滴滴出行").performClick();
        assertEquals("打车服务暂不可用", toast()); // what the ride SDK stand-in answers

        row(list(a), "飞机到达").performClick();
        // The flight row opens the web detail screen with this fixed address under web_url.
        assertEquals("http://m.ctrip.com/html5/flight/matrix.html", started(a, WebDetailFragment.class).getString("web_url"));

        row(list(a), "交通指南").performClick();
        CommonActivity guide = follow(a, NewsListFragment.class);
        assertEquals("交通指南", text(guide, R.id.bar_title));
        // The guide lists the titles of the news records that NewsListFragmentTest.news returns
        // for "3", in that order.
        assertEquals(values(NewsListFragmentTest.news("3"), "title"), shown(list(guide), R.id.msg_title));
    }

    @Test
    public void complaintOfAChosenTypeIsSaved() {
        int before = backend.collection("complaints").size();
        CommonActivity a = open(ComplaintFragment.class, null);
        // later() comes before each click in this test, as it does before submit clicks in
        // SpecialtyTest.
        later();
        click(a, R.id.comp_type);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The type list is inside the popup's content view, not the activity.
        RecyclerView types = pop.getContentView().findViewById(R.id.list_sy);
        List<JsonObject> all = records("complaint_types", null, null);
        assertEquals(values(all, "type_name"), shown(types, R.id.text1));

        // The second type is chosen, so saving the first type by default would fail the code check
        // below.
        JsonObject chosen = all.get(1);
        row(types, chosen.get("type_name").getAsString()).performClick();
        assertEquals(chosen.get("type_name").getAsString(), text(a, R.id.comp_type));
        later();
        click(a, R.id.comp_submit);
        assertEquals("提交成功", toast());
        assertTrue(a.isFinishing());
        assertEquals(before + 1, backend.collection("complaints").size());
        JsonObject saved = backend.collection("complaints").get(before).getAsJsonObject();
        // The saved record carries the chosen type's type_code, while the form shows its
        // type_name.
        assertEquals(chosen.get("type_code").getAsString(), saved.get("type_code").getAsString());
    }

    @Test
    public void sosDialsTheParkOrSaysThereIsNoNumber() {
        CommonActivity a = open(SosFragment.class, null);
        later();
        click(a, R.id.btn_call);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number is the static phoneNum field as stored.
        assertEquals("tel:" + SosFragment.phoneNum, dial.getDataString());

        String number = SosFragment.phoneNum;
        // An empty number must produce the toast instead of a dial intent. The static field is
        // restored in finally because other tests share it.
        SosFragment.phoneNum = "";
        try {
            later();
            click(a, R.id.btn_call);
            assertEquals("暂无景区电话", toast());
        } finally {
            SosFragment.phoneNum = number;
        }
        later();
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nearbyAreasAreListed() {
        CommonActivity a = open(RecommendFragment.class, null);
        List<JsonObject> areas = records("recommends", null, null);
        assertEquals(values(areas, "title"), shown(list(a), R.id.item_title));
        assertEquals(values(areas, "area"), shown(list(a), R.id.item_subtitle));
    }

    @Test
    public void visitorFlowOpensAndGoesBack() {
        CommonActivity a = open(TourFlowFragment.class, null);
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void visitorFlowShowsTheMonitorFigures() {
        CommonActivity a = open(TourFlowFragment.class, null);
        assertEquals("1234", text(a, R.id.flow_person)); // the stand-in's tour_flow seed
        // The figures are compared as literal strings, so 20000 must appear without digit
        // grouping.
        assertEquals("20000", text(a, R.id.flow_max));
        assertEquals("2024-05-01 10:00", text(a, R.id.flow_time));
    }

    @Test
    public void environmentShowsTheReadings() {
        CommonActivity a = open(EnvQualityFragment.class, null);
        JsonObject env = records("env", "id", "1").get(0);
        // ids and keys run in parallel: ids[i] must show the env value under keys[i]. PM25 appears
        // twice because two views show that reading.
        int[] ids = {R.id.env_wd, R.id.env_tq, R.id.env_zl, R.id.env_fylz, R.id.env_sj, R.id.pm25, R.id.evn_sd,
                R.id.evn_pm25, R.id.evn_o2, R.id.evn_zy};
        String[] keys = {"WD", "TQ", "KQZL", "FYLZ", "SJ", "PM25", "SD", "PM25", "O2", "ZY"};
        for (int i = 0; i < ids.length; i++) {
            // The key is the assertion message, so a failure names the reading that differs.
            assertEquals(keys[i], env.get(keys[i]).getAsString(), text(a, ids[i]));
        }
        later();
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }
}
