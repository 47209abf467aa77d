/*
 * Tests for the route screen, opened each time by openRoad with a fixed destination address and
 * coordinates in its bundle. One test checks the route that is drawn from the current fix (34.35,
 * 113.45) to the destination. One checks the message shown when there is no route. The last drives
 * the navigation popup before and after install adds launcher entries for the two map apps to the
 * shadow package manager, and reads the popup's views through popup(id) from the newest window.
 */
package com.bradarix.dhz.android.fragment.map;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoadLineFragmentTest extends ScreenTest {
    private CommonActivity activity;
    private RoadLineFragment road;

    private void openRoad() {
        Bundle b = new Bundle();
        b.putString("address", "主峰南侧");
        b.putDouble("lat", 34.3562);
        b.putDouble("lng", 113.4538);
        activity = open(RoadLineFragment.class, b);
        road = (RoadLineFragment) screen(activity);
    }

    /**
     * The navigation popup is the most recently added window, so its views are looked up there.
     */
    private View popup(int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.get(windows.size() - 1).findViewById(id);
    }

    /**
     * Adds a launcher activity for the package, so the package manager reports it as installed.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void drawsTheDrivingRouteFromTheFixToTheDestination() {
        openRoad();
        assertEquals("主峰南侧", text(activity, R.id.navi_title));
        List<?> drawn = road.baiduMap.getOverlays();
        // The three overlays are, in order, the route line, the start marker and the end marker.
        assertEquals(3, drawn.size());
        List<LatLng> line = ((Polyline) drawn.get(0)).getPoints();
        assertEquals(34.35, line.get(0).latitude, 0);
        assertEquals(113.4538, line.get(1).longitude, 0);
        assertEquals(113.45, ((Marker) drawn.get(1)).getPosition().longitude, 0);
        assertEquals(34.3562, ((Marker) drawn.get(2)).getPosition().latitude, 0);
        // zoomToSpan centres on the route
        assertEquals((34.35 + 34.3562) / 2, road.baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void noRouteSaysSo() {
        openRoad();
        // Calls the route listener directly with a null result, as when no route comes back.
        road.onGetRoutePlanResultListener.onGetDrivingRouteResult(null);
        assertEquals("暂无路线", toast());
    }

    @Test
    public void navigateOffersTheTwoMapAppsWhenInstalled() {
        openRoad();
        click(activity, R.id.btn_navi);
        // Showing the popup dims the window to half alpha.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        popup(R.id.bd).performClick();
        assertEquals("请先安装百度地图", toast());
        popup(R.id.gd).performClick();
        assertEquals("请先安装高德地图", toast());
        // Without either app installed, each choice only shows a toast and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        popup(R.id.bd).performClick();
        // The origin is the current fix and the destination is the bundle's coordinates.
        assertEquals("baidumap://map/direction?origin=34.35,113.45&destination=34.3562,113.4538&mode=driving",
                shadowOf(activity).getNextStartedActivity().getDataString());
        popup(R.id.gd).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("androidamap://navi?sourceApplication=我的位置&lat=34.3562&lon=113.4538"));
        popup(R.id.cancel).performClick();
        // Cancel closes the popup and restores full alpha.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }
}
