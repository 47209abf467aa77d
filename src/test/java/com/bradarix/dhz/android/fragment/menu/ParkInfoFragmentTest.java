/*
 * Tests the park info screen and the video row against the park record whose park_id is 1. The
 * first test checks the park name and picture count on screen. It then taps three things in turn:
 * the address opens a route screen, the phone opens a dial intent, and the picture count opens an
 * album whose first picture opens a popup pager. The second test plays the park video, then
 * temporarily rewrites the record's video path and puts it back in a finally block.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.PicsFragment;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.android.fragment.map.RoadLineFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class ParkInfoFragmentTest extends RowScreenTest {

    /**
     * Returns the info object of park 1. The video test edits what this returns and writes the
     * original value back afterwards.
     */
    private static JsonObject info() {
        return records("parks", "park_id", "1").get(0).getAsJsonObject("info");
    }

    @Test
    public void parkInfoOpensRouteDialerAndAlbum() {
        CommonActivity a = open(ParkInfoFragment.class, null);
        JsonObject info = info();
        assertEquals(info.get("name").getAsString(), text(a, R.id.shop_name));
        int pics = records("parks", "park_id", "1").get(0).getAsJsonArray("pics").size();
        // Only the number is compared, so surrounding whitespace in the shop_imgs text is trimmed
        // first.
        assertEquals("" + pics, text(a, R.id.shop_imgs).trim());

        click(a, R.id.address);
        Bundle route = started(a, RoadLineFragment.class);
        assertEquals(info.get("addr").getAsString(), route.getString("address"));
        // The record holds lat and lng as strings while the route bundle holds doubles, so each
        // value is parsed and compared with a 1e-9 tolerance.
        assertEquals(Double.parseDouble(info.get("lat").getAsString()), route.getDouble("lat"), 1e-9);
        assertEquals(Double.parseDouble(info.get("lng").getAsString()), route.getDouble("lng"), 1e-9);

        click(a, R.id.phone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the record's tel value exactly as stored.
        assertEquals("tel:" + info.get("tel").getAsString(), dial.getDataString());

        // the picture count opens the album; any picture opens the full-screen pager
        click(a, R.id.shop_imgs);
        CommonActivity album = follow(a, PicsFragment.class);
        assertEquals(pics, list(album).getChildCount());
        list(album).getChildAt(0).performClick();
        // The pager is found through the latest popup window the application shadow knows of, so
        // the row click itself must show it. With N pictures the position reads 1/N and the pager
        // has N pages.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("1/" + pics, text(pop, R.id.position));
        assertEquals(pics, ((ViewPager) pop.findViewById(R.id.album_viewpager)).getAdapter().getCount());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void videoRowPlaysTheParkVideo() {
        CommonActivity a = open(VideoFragment.class, null);
        assertEquals(info().get("name").getAsString(), text(a, R.id.item_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_play).getVisibility());

        click(a, R.id.btn_play);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + info().get("video").getAsString(), play.getDataString());
        assertEquals("video/*", play.getType());

        // a web address is played as it is
        String local = info().get("video").getAsString();
        info().addProperty("video", "{base}/files/intro.mp4");
        try {
            a = open(VideoFragment.class, null);
            click(a, R.id.btn_play);
            assertEquals(backend.baseUrl().replace("/dhz/", "/files/intro.mp4"),
                    shadowOf(a).getNextStartedActivity().getDataString());
        } finally {
            // This runs even if an assertion fails, because later tests read the same park record.
            info().addProperty("video", local);
        }
    }
}
