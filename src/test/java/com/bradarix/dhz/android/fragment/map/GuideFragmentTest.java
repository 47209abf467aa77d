/*
 * Tests for the guide map screen, run under Robolectric against seeded backend collections. Each
 * test opens the screen through openGuide, which stores the activity and fragment in the two
 * fields that every other helper reads, so it must be the first call in a test. Marker checks go
 * through markerTitles, which turns the map's overlays into names in drawing order, and seeded,
 * which builds the expected names from the same backend data. Popup rows are found in the newest
 * window the window manager holds, and started screens and services are popped from Robolectric's
 * queues one at a time.
 */
package com.bradarix.dhz.android.fragment.map;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.GuideBean;
import com.bradarix.dhz.android.fragment.food.FDetailsFragment;
import com.bradarix.dhz.android.player.PlayService;
import com.bradarix.dhz.service.APPRestClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideFragmentTest extends ScreenTest {
    private CommonActivity activity;
    private GuideFragment guide;

    private void openGuide() {
        activity = open(GuideFragment.class, null);
        guide = (GuideFragment) screen(activity);
    }

    /** A click past BaseFragment's one-click-a-second guard, which reads the real clock. */
    private void tap(int id) {
        later();
        click(activity, id);
    }

    /**
     * Reads each overlay's "info" extra: a shop gives its shop name and anything else is cast to
     * an attraction for its title, so call this only while every overlay on the map is a marker
     * that carries that extra.
     */
    private List<String> markerTitles() {
        List<String> titles = new ArrayList<>();
        for (Overlay o : guide.baiduMap.getOverlays()) {
            Object info = o.getExtraInfo().get("info");
            titles.add(info instanceof GuideBean.ShopsBean ? ((GuideBean.ShopsBean) info).getShop_name()
                    : ((GuideBean.AttractionsBean) info).getTitle());
        }
        return titles;
    }

    private Marker marker(String title) {
        // Both lists follow the overlays in the same order, so a title's index is also its
        // marker's index; a title that is not drawn gives -1 and the get fails.
        return (Marker) guide.baiduMap.getOverlays().get(markerTitles().indexOf(title));
    }

    /**
     * With a null type every record's nameKey value is returned; otherwise "ptype" must equal the
     * type exactly, while any other key only has to contain it, so type "2" also matches a longer
     * value that holds a 2.
     */
    private static List<String> seeded(String collection, String typeKey, String type, String nameKey) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : backend.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            String v = type == null ? null : o.get(typeKey).getAsString();
            if (type == null || (typeKey.equals("ptype") ? v.equals(type) : v.contains(type))) names.add(o.get(nameKey).getAsString());
        }
        return names;
    }

    /** Picks a row of the category popup that the last tap opened. */
    private void pick(String label) {
        pick(R.id.list_sy, label);
    }

    /**
     * The popup is taken to be the last view added to the window manager; only rows that are laid
     * out as children can be found.
     */
    private void pick(int listId, String label) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        RecyclerView list = windows.get(windows.size() - 1).findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString())) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        // A missing label fails the test here instead of letting later assertions pass on an
        // unchanged map.
        throw new AssertionError("no row " + label);
    }

    private Intent startedScreen(Class<?> expected) {
        // Pops the oldest started activity that has not been read yet; the "fragment" entry in its
        // "bundle" extra names the screen that activity hosts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected, intent.getBundleExtra("bundle").getSerializable("fragment"));
        return intent;
    }

    private static Intent nextService() {
        // Services started by the app are queued on the application shadow; each call removes one
        // and gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void loadPutsAMarkerForEveryAttractionAndShop() {
        openGuide();
        List<String> all = seeded("attractions", null, null, "title");
        all.addAll(seeded("shops", null, null, "shop_name"));
        // Attractions come before shops, which is the order the markers are added in.
        assertEquals(all, markerTitles());
    }

    @Test
    public void filtersRedrawOnlyTheMatchingMarkers() {
        openGuide();
        tap(R.id.btn_park);
        assertEquals(seeded("attractions", "ptype", "1", "title"), markerTitles());
        tap(R.id.btn_toilet);
        assertEquals(Arrays.asList("南门卫生间"), markerTitles());
        tap(R.id.btn_shop);
        pick("住宿");
        assertEquals(seeded("shops", "shop_type", "2", "shop_name"), markerTitles());

        // The list is stored in a static, so it stays set after this test ends.
        GuideFragment.setMoreMap(Arrays.asList("5", "7", "99"));
        tap(R.id.btn_more);
        pick("医务室");
        assertEquals(Arrays.asList("医务室"), markerTitles());
        tap(R.id.btn_more);
        pick("休息区");
        // A category with no match leaves the map empty and is reported with a toast.
        assertEquals(0, markerTitles().size());
        assertEquals("暂无数据", toast());
    }

    @Test
    public void locateMeShowsTheFixAndZoomSteps() {
        openGuide();
        // The fix is passed in through system properties and removed in the finally block, so a
        // failing tap cannot leave them set for other tests.
        System.setProperty("baidu.lat", "34.3601");
        System.setProperty("baidu.lng", "113.4402");
        try {
            tap(R.id.btn_loc);
        } finally {
            System.clearProperty("baidu.lat");
            System.clearProperty("baidu.lng");
        }
        assertEquals(34.3601, guide.baiduMap.getMyLocationData().latitude, 1e-9);
        assertEquals(113.4402, guide.baiduMap.getMapStatus().target.longitude, 1e-9);
        float zoom = guide.baiduMap.getMapStatus().zoom;
        tap(R.id.btn_zoom_in);
        // Zooming in and then out must move exactly one level each way (tolerance 0) and end at
        // the starting zoom.
        assertEquals(zoom + 1, guide.baiduMap.getMapStatus().zoom, 0);
        tap(R.id.btn_zoom_out);
        assertEquals(zoom, guide.baiduMap.getMapStatus().zoom, 0);
    }

    @Test
    public void scenicSpotOpensThePlayerPanelPlayingItsAudio() {
        openGuide();
        Marker spot = marker("云海观景台");
        GuideBean.AttractionsBean bean = (GuideBean.AttractionsBean) spot.getExtraInfo().get("info");
        guide.baiduMap.performMarkerClick(spot);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_player).getVisibility());
        assertEquals("云海观景台", text(activity, R.id.guide_player_title));
        assertEquals(bean.getContent(), text(activity, R.id.text_content));
        tap(R.id.guide_player_btn_content);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_guide_text).getVisibility());

        // Drains the services queued while the screen opened, so the next one read comes from the
        // play click.
        while (nextService() != null) {
        }
        ((CheckBox) activity.findViewById(R.id.guide_player_play)).performClick();
        Intent play = nextService();
        assertEquals(1, play.getIntExtra("action", 0));
        // Registering the audio with a 60000 ms duration and no preparation delay lets the shadow
        // media player prepare it when the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getAudio()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Robolectric does not run started services by itself, so the service is built here and
        // the queued intent is handed to it.
        PlayService service = Robolectric.buildService(PlayService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(bean.getAudio()), shadowOf(players.get(0)).getDataSource());
        assertTrue(service.isPlaying());

        activity.findViewById(R.id.guide_player_btnavi).performClick();
        Bundle b = startedScreen(RoadLineFragment.class).getBundleExtra("bundle");
        // The navigate button opens the route screen with the spot's address and coordinates.
        assertEquals("主峰南侧", b.getString("address"));
        assertEquals(bean.getLatitude(), b.getDouble("lat"), 0);
        assertEquals(bean.getLongitude(), b.getDouble("lng"), 0);
    }

    @Test
    public void otherAttractionOpensItsDialogWithNavigate() {
        openGuide();
        guide.baiduMap.performMarkerClick(marker("南门卫生间"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("卫生间", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_navi).performClick();
        Bundle b = startedScreen(RoadLineFragment.class).getBundleExtra("bundle");
        assertEquals("南门卫生间", b.getString("address"));
        assertEquals(34.3431, b.getDouble("lat"), 0);
    }

    @Test
    public void shopDialogOpensDetailsAndNavigate() {
        openGuide();
        guide.baiduMap.performMarkerClick(marker("山里人家农家院"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail).performClick();
        assertEquals("1", startedScreen(FDetailsFragment.class).getBundleExtra("bundle").getString("shop_id"));

        guide.baiduMap.performMarkerClick(marker("山里人家农家院"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_navi).performClick();
        Bundle b = startedScreen(RoadLineFragment.class).getBundleExtra("bundle");
        assertEquals("南门东侧200米", b.getString("address"));
        assertEquals(113.4512, b.getDouble("lng"), 0);
    }

    /** A matching point without coordinates is skipped; the later matches are still drawn. */
    @Test
    public void filtersSkipAPointWithoutCoordinates() {
        // These are the live backend records, so changing them changes what the screen loads; deep
        // copies are kept so the finally block can put the originals back.
        JsonObject spot = backend.collection("attractions").get(1).getAsJsonObject();
        JsonObject inn = backend.collection("shops").get(2).getAsJsonObject();
        JsonObject spotWas = spot.deepCopy(), innWas = inn.deepCopy();
        for (JsonObject o : Arrays.asList(spot, inn)) {
            // Sets to 0 whichever coordinate keys each record has: attractions and shops may use
            // different key names.
            for (String k : Arrays.asList("latitude", "longitude", "lat", "lng")) if (o.has(k)) o.addProperty(k, 0);
        }
        try {
            openGuide();
            tap(R.id.btn_park);
            List<String> parks = seeded("attractions", "ptype", "1", "title");
            parks.remove(spot.get("title").getAsString());
            assertEquals(parks, markerTitles());
            tap(R.id.btn_shop);
            pick("住宿");
            // Only the remaining lodging shop is drawn once the zeroed one is skipped.
            assertEquals(Arrays.asList("溪畔客栈"), markerTitles());
        } finally {
            backend.collection("attractions").set(1, spotWas);
            backend.collection("shops").set(2, innWas);
        }
    }

    /** Opening another spot stops the audio without replaying the previous spot's. */
    @Test
    public void nextSpotDoesNotRestartThePreviousAudio() {
        openGuide();
        guide.baiduMap.performMarkerClick(marker("云海观景台"));
        CheckBox play = activity.findViewById(R.id.guide_player_play);
        play.performClick();
        // Drains the service intents up to this point so that only what the next marker click
        // sends is checked.
        while (nextService() != null) {
        }
        guide.baiduMap.performMarkerClick(marker("飞瀑溪谷"));
        // Opening the next spot must queue exactly one service intent, carrying action 4, and no
        // play request for either spot.
        assertEquals(4, nextService().getIntExtra("action", 0));
        assertNull(nextService());
        assertFalse(play.isChecked());
    }

    /** The start and end picked from the sheet give a route from the first to the second. */
    @Test
    public void searchDrawsTheRouteBetweenThePickedSpots() {
        openGuide();
        // Counted before any route is drawn, so a new route overlay is expected at exactly this
        // index.
        int markers = guide.baiduMap.getOverlays().size();
        tap(R.id.sp_start);
        pick(R.id.sp_list, "云海观景台");
        assertEquals("云海观景台", text(activity, R.id.sp_start));
        // An alpha of 1 after picking shows the sheet no longer dims the window.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
        tap(R.id.sp_search);
        // A search with only the start chosen adds no overlay.
        assertEquals(markers, guide.baiduMap.getOverlays().size());

        tap(R.id.sp_end);
        pick(R.id.sp_list, "飞瀑溪谷");
        assertEquals("飞瀑溪谷", text(activity, R.id.sp_end));
        tap(R.id.sp_search);
        // The polyline runs from the start spot's coordinates to the end spot's, in that order.
        assertEquals("[LatLng(34.3562,113.4538), LatLng(34.3485,113.4412)]",
                ((Polyline) guide.baiduMap.getOverlays().get(markers)).getPoints().toString());
    }

    /** With the guide data not loaded, the start and end fields open nothing. */
    @Test
    public void startAndEndWaitForTheGuideData() {
        // Port 1 on the loopback address refuses the connection, so the guide data never loads;
        // the real host is put back right after opening so that later requests reach the backend
        // again.
        APPRestClient.HOST = "http://127.0.0.1:1/dhz/";
        try {
            openGuide();
        } finally {
            APPRestClient.HOST = backend.baseUrl();
        }
        tap(R.id.sp_start);
        tap(R.id.sp_end);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }
}
