/*
 * Tests for the news list and the web detail screen it opens. The list is opened with a type in
 * its bundle, and its rows are compared with the backend's news of that type, sorted newest first
 * by the time field. One test follows a row into the web page and checks that the backend record's
 * view count went up by one. Another pages a list with limit 1 through refresh and load-more until
 * a page comes back empty. The last checks that HTML handed to the web screen is loaded as data.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.webkit.WebView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// news rows are tall (pt sizes): tall enough for a whole page of them
@Config(qualifiers = "h3000dp")
public class NewsListFragmentTest extends RowScreenTest {

    /** The stand-in's news of a type, newest first. */
    static List<JsonObject> news(String type) {
        List<JsonObject> l = records("news", "type", type);
        // Times are compared as strings, so this order is by time only while every record writes
        // its time in the same fixed format.
        l.sort(Comparator.comparing((JsonObject o) -> o.get("time").getAsString()).reversed());
        return l;
    }

    CommonActivity openType(int type) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        return open(NewsListFragment.class, b);
    }

    @Test
    public void newsRowOpensItsPageAndCountsTheVisit() {
        CommonActivity a = openType(1);
        assertEquals("新闻资讯", text(a, R.id.bar_title));
        JsonObject first = news("1").get(0);
        assertEquals(values(news("1"), "title"), shown(list(a), R.id.msg_title));
        // The first row's view count is the newest record's view_cnt text.
        assertEquals(first.get("view_cnt").getAsString(), shown(list(a), R.id.view_count).get(0));
        int views = Integer.parseInt(first.get("view_cnt").getAsString());

        row(list(a), first.get("title").getAsString()).performClick();
        CommonActivity web = follow(a, WebDetailFragment.class);
        Bundle b = web.getIntent().getBundleExtra("bundle");
        assertEquals(first.get("id").getAsString(), b.getString("id"));
        assertEquals(first.get("title").getAsString(), text(web, R.id.bar_title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL must end with the record's url once its "{base}" placeholder is removed.
        assertTrue(url, url.endsWith(first.get("url").getAsString().replace("{base}", "")));
        // The record object is re-read after the visit, so the backend must have raised its count
        // by one, for example 41 to 42.
        assertEquals("" + (views + 1), first.get("view_cnt").getAsString());
    }

    @Test
    public void forestHealthListPagesAndItsRowsCountNoVisit() {
        CommonActivity a = openType(2);
        assertEquals("森林康养", text(a, R.id.bar_title));
        List<String> titles = values(news("2"), "title");
        NewsListFragment screen = (NewsListFragment) screen(a);
        // A page size of 1 makes each load-more add exactly one row.
        screen.limit = 1;
        screen.onRefresh();
        settle();
        assertEquals(titles.subList(0, 1), shown(list(a), R.id.msg_title));
        screen.onLoadMore();
        settle();
        assertEquals(titles.subList(0, 2), shown(list(a), R.id.msg_title));
        // an empty page keeps the rows and asks for the same page next time
        screen.onLoadMore();
        settle();
        assertEquals(titles.subList(0, 2), shown(list(a), R.id.msg_title));
        // The page counter ends equal to the number of type-2 records, as a load-more that brings
        // back no rows leaves the page unchanged.
        assertEquals(titles.size(), screen.page);

        row(list(a), titles.get(0)).performClick();
        // Rows of this list open the web screen without an id, so no visit is counted.
        assertFalse(started(a, WebDetailFragment.class).containsKey("id"));
    }

    @Test
    public void givenHtmlIsShownAsIs() {
        Bundle b = new Bundle();
        b.putString("web_title", "商品详情");
        // With web_type 1, the web_url value is HTML to show, not an address to load.
        b.putString("web_url", "<p>山楂</p>");
        b.putInt("web_type", 1);
        CommonActivity web = open(WebDetailFragment.class, b);
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
        assertEquals("<p>山楂</p>", data.data);
        // The HTML is passed through loadDataWithBaseURL unchanged and in UTF-8.
        assertEquals("utf-8", data.encoding);
    }
}
