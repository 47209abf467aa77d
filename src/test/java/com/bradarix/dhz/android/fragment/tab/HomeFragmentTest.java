/*
 * Drives the home tab and checks it against the backend's seeded collections. The menu row, the
 * banner and the news list are each rebuilt here from backend.collection data and compared with
 * what the recycler view shows. names and menuName read those collections by field. The single
 * test then clicks a news row, a menu entry and the "全部" entry, and follows each started activity
 * to the fragment it carries, so all steps reuse the tabs activity opened at the start.
 */
package com.bradarix.dhz.android.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.menu.EnvQualityFragment;
import com.bradarix.dhz.android.fragment.menu.MenuFragment;
import com.bradarix.dhz.android.fragment.menu.ParkInfoFragment;
import com.bradarix.dhz.android.fragment.menu.TourFlowFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// tall enough that the whole home list is laid out
@Config(qualifiers = "h1200dp")
public class HomeFragmentTest extends RowScreenTest {

    /**
     * Collects one string field from every element of a collection, in collection order. An
     * element without the field fails with an exception rather than being skipped.
     */
    static List<String> names(String collection, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.collection(collection)) {
            out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }

    /**
     * Linear search of "menus" for the first entry whose menu_code matches. Rows are found by
     * their display name, so tests name menus by code and don't depend on the seeded names. An
     * unknown code fails the test with an AssertionError naming that code.
     */
    static String menuName(String code) {
        for (JsonElement e : backend.collection("menus")) {
            if (code.equals(e.getAsJsonObject().get("menu_code").getAsString())) {
                return e.getAsJsonObject().get("menu_name").getAsString();
            }
        }
        throw new AssertionError("no menu " + code);
    }

    @Test
    public void homeShowsTheStandInsContentAndOpensItsScreens() {
        // TabContentFragmentTest.shown returns the one visible tab fragment, which is expected to
        // be the home tab on first open.
        CommonActivity tabs = open(TabContentFragment.class, null);
        HomeFragment home = (HomeFragment) TabContentFragmentTest.shown(tabs);

        // nine server menus, then the local "全部"
        List<String> menus = new ArrayList<>(names("menus", "menu_name").subList(0, 9));
        // subList(0, 9) throws IndexOutOfBoundsException if the backend holds fewer than nine
        // menus. With fourteen menus, for example, the expected list is the first nine names plus
        // "全部", ten titles in all.
        menus.add("全部");
        assertEquals(menus, shown(home.svLayout.recyclerView, R.id.ic_title));

        // Only adverts whose advert_category is the string "1" are expected in the banner. For
        // example, seven adverts of which three are in category "1" give a pager of three pages.
        int ads = 0;
        for (JsonElement e : backend.collection("adverts")) {
            ads += "1".equals(e.getAsJsonObject().get("advert_category").getAsString()) ? 1 : 0;
        }
        // The banner's first child is taken to be its ViewPager; the cast fails if that child is
        // anything else.
        ViewPager pager = (ViewPager) ((ViewGroup) tabs.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(ads, pager.getAdapter().getCount());

        // the five newest type-1 news, newest first
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : backend.collection("news")) {
            if ("1".equals(e.getAsJsonObject().get("type").getAsString())) {
                news.add(e.getAsJsonObject());
            }
        }
        // Times are compared as strings, so this order is by time only while the time format sorts
        // lexically; reversed() puts the latest first.
        news.sort(Comparator.comparing((JsonObject o) -> o.get("time").getAsString()).reversed());
        List<String> titles = new ArrayList<>();
        // Math.min keeps the slice valid when fewer than five type-1 news exist, e.g. three news
        // give three expected titles.
        for (JsonObject o : news.subList(0, Math.min(5, news.size()))) {
            titles.add(o.get("title").getAsString());
        }
        assertEquals(titles, shown(home.svLayout.recyclerView, R.id.msg_title));

        // The newest news row must start a WebDetailFragment screen carrying its title and some
        // URL, read from the Intent's "bundle" extra.
        row(home.svLayout.recyclerView, titles.get(0)).performClick();
        Intent web = shadowOf(tabs).getNextStartedActivity();
        Bundle b = web.getBundleExtra("bundle");
        assertEquals(WebDetailFragment.class, b.getSerializable("fragment"));
        assertEquals(titles.get(0), b.getString("web_title"));
        assertNotNull(b.getString("web_url"));

        // The menu with code "1" is expected to open the park info screen straight from the home
        // row.
        row(home.svLayout.recyclerView, menuName("1")).performClick();
        follow(tabs, ParkInfoFragment.class);

        row(home.svLayout.recyclerView, "全部").performClick();
        CommonActivity all = follow(tabs, MenuFragment.class);
        MenuFragment grid = (MenuFragment) screen(all);
        // Unlike the home row, the full grid lists every menu name, not just the first nine.
        assertEquals(names("menus", "menu_name"), shown(grid.svLayout.recyclerView, R.id.ic_title));

        // codes 10 and 14 open the visitor flow and the environment only from the full menu
        row(grid.svLayout.recyclerView, menuName("10")).performClick();
        follow(all, TourFlowFragment.class);
        row(grid.svLayout.recyclerView, menuName("14")).performClick();
        follow(all, EnvQualityFragment.class);
    }
}
