/*
 * Checks CommentFragment against the comment records held in backend. A park or shop screen is
 * opened by type plus an id key, and the names and contents in its list are compared with records
 * filtered the same way. The default and all tabs keep record order, and the newest tab sorts by
 * create_time descending. The pictures tab keeps only the newest-sorted records whose imgs array
 * is non-empty.
 */
package com.bradarix.dhz.android.fragment;

import android.os.Bundle;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The tall screen lets every comment be laid out as a list child, since shown reads only attached
 * rows.
 */
@Config(qualifiers = "h1200dp")
public class CommentFragmentTest extends RowScreenTest {

    private CommonActivity comments(int type, String key, String id) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString(key, id);
        return open(CommentFragment.class, b);
    }

    private static List<String> names(List<JsonObject> comments) {
        return values(comments, "nickname");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> comments) {
        List<JsonObject> l = new ArrayList<>(comments);
        // create_time is compared as a string, so it orders by time only while all values share
        // one fixed-width format.
        l.sort(Comparator.comparing((JsonObject o) -> o.get("create_time").getAsString()).reversed());
        return l;
    }

    @Test
    public void parkCommentsAreFilteredAllNewestWithPictures() {
        CommonActivity a = comments(1, "park_id", "1");
        List<JsonObject> park = records("comments", "park_id", "1");
        assertEquals(names(park), shown(list(a), R.id.item_uname));
        assertEquals(values(park, "content"), shown(list(a), R.id.item_ucontent));

        click(a, R.id.rb_zuixin);
        assertEquals(names(newestFirst(park)), shown(list(a), R.id.item_uname));

        click(a, R.id.rb_shaitu);
        List<JsonObject> withPictures = new ArrayList<>();
        for (JsonObject c : newestFirst(park)) {
            if (c.getAsJsonArray("imgs").size() > 0) {
                withPictures.add(c);
            }
        }
        assertEquals(names(withPictures), shown(list(a), R.id.item_uname));

        click(a, R.id.rb_quanbu);
        assertEquals(names(park), shown(list(a), R.id.item_uname));
    }

    @Test
    public void commentsPageAndAFilterStartsFromTheFirstPage() {
        CommonActivity a = comments(1, "park_id", "1");
        List<JsonObject> park = records("comments", "park_id", "1");
        CommentFragment screen = (CommentFragment) screen(a);
        // Setting limit to 2 before a refresh makes each page two comments, so the second page
        // brings the list to four.
        screen.limit = 2;
        screen.onRefresh();
        settle();
        assertEquals(names(park).subList(0, 2), shown(list(a), R.id.item_uname));
        screen.onLoadMore();
        settle();
        assertEquals(names(park).subList(0, 4), shown(list(a), R.id.item_uname));
        // Switching the sort starts again from the first page, so only the two newest comments
        // show, not four.
        click(a, R.id.rb_zuixin);
        assertEquals(names(newestFirst(park)).subList(0, 2), shown(list(a), R.id.item_uname));
    }

    @Test
    public void shopCommentsAreTheShops() {
        CommonActivity shop = comments(2, "shop_id", "1");
        assertEquals(names(records("comments", "shop_id", "1")), shown(list(shop), R.id.item_uname));
    }
}
