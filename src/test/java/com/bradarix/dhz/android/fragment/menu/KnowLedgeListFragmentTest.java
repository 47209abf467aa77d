/*
 * Tests for the knowledge list: the category tabs and their popup filter the rows, a row opens its
 * detail screen, and choosing a new filter starts loading again from the first page. Expected
 * titles come from the backend's knowledge records filtered by type or s_type, through helpers of
 * RowScreenTest. The second test sets the fragment's limit and calls onRefresh and onLoadMore
 * directly, each followed by settle.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.views.TabSelectView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The tall screen lets more rows be laid out, so the shown rows can be compared with the whole
 * filtered list.
 */
@Config(qualifiers = "h1200dp")
public class KnowLedgeListFragmentTest extends RowScreenTest {

    private static List<String> titles(String type) {
        return values(records("knowledge", "type", type), "title");
    }

    @Test
    public void categoriesFilterTheListAndARowOpensItsDetail() {
        CommonActivity a = open(KnowLedgeListFragment.class, null);
        assertEquals(titles("1"), shown(list(a), R.id.cn_name));
        TabSelectView tabs = a.findViewById(R.id.tab_category);
        assertEquals("植物", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("动物", ((TextView) tabs.getChildAt(1)).getText().toString());

        RecyclerView pop = a.findViewById(R.id.pop_category_list);
        tabs.getChildAt(1).performClick();
        settle();
        // The second tab's popup starts with a "全部" entry followed by its categories.
        assertEquals(Arrays.asList("全部", "鸟类", "兽类"), shown(pop, R.id.category_name));
        byText(pop, "兽类").performClick();
        settle();
        assertEquals(View.GONE, pop.getVisibility());
        List<JsonObject> beasts = records("knowledge", "s_type", "202");
        assertEquals(values(beasts, "title"), shown(list(a), R.id.cn_name));

        row(list(a), beasts.get(0).get("title").getAsString()).performClick();
        CommonActivity detail = follow(a, KnowDetailFragment.class);
        Bundle b = detail.getIntent().getBundleExtra("bundle");
        assertEquals(beasts.get(0).get("id").getAsString(), b.getString("id"));
        // A row from the second tab opens its detail with type 2 and the record's id.
        assertEquals(2, b.getInt("type"));
        assertEquals(beasts.get(0).get("title").getAsString(), text(detail, R.id.v_name));
        assertEquals(beasts.get(0).get("latin_title").getAsString(), text(detail, R.id.detail_latin_name));
        assertEquals(beasts.get(0).get("content").getAsString(), text(detail, R.id.detail_content));
    }

    @Test
    public void aNewFilterStartsAgainFromTheFirstPage() {
        CommonActivity a = open(KnowLedgeListFragment.class, null);
        KnowLedgeListFragment screen = (KnowLedgeListFragment) screen(a);
        // With a page size of 2, one refresh shows 2 rows and one load-more brings the count to 4.
        screen.limit = 2;
        screen.onRefresh();
        settle();
        assertEquals(titles("1").subList(0, 2), shown(list(a), R.id.cn_name));
        screen.onLoadMore();
        settle();
        assertEquals(titles("1").subList(0, 4), shown(list(a), R.id.cn_name));

        // the plant tab's "全部" asks for page 1 again instead of appending page 2
        ((TabSelectView) a.findViewById(R.id.tab_category)).getChildAt(0).performClick();
        settle();
        byText(a.findViewById(R.id.pop_category_list), "全部").performClick();
        settle();
        // Back to the first 2 rows, so the earlier rows were replaced rather than added to.
        assertEquals(titles("1").subList(0, 2), shown(list(a), R.id.cn_name));
    }
}
