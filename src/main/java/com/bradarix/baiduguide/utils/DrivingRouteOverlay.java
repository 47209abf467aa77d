/*
 * Draws a driving route on a Baidu map as one straight polyline from the route's starting node to
 * its terminal node, with a start marker and an end marker. The caller sets the route with
 * setData, then calls addToMap, then zoomToSpan. getPoints rebuilds the endpoint list on each
 * call. Each overlay added to the map is collected in the overlays list, and zoomToSpan treats an
 * empty list as a sign that nothing was drawn.
 */
package com.bradarix.baiduguide.utils;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.bradarix.baiduguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层: 把一条驾车路线画成折线, 起点终点各一个标记.
 */
public class DrivingRouteOverlay {

    private BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Filled by addToMap; zoomToSpan moves the camera only when this list is non-empty.
     */
    private List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    /**
     * 路线各点: 起点, 终点.
     */
    private List<LatLng> getPoints() {
        // Only the starting and terminal locations are collected, in that order, so the list holds
        // zero, one or two points; a missing node or location is skipped rather than failing.
        List<LatLng> points = new ArrayList<>();
        if (routeLine != null) {
            if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
                points.add(routeLine.getStarting().getLocation());
            }
            if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
                points.add(routeLine.getTerminal().getLocation());
            }
        }
        return points;
    }

    public void addToMap() {
        List<LatLng> points = getPoints();
        // With fewer than two points, for example a route with no terminal location, nothing is
        // drawn and overlays stays empty.
        if (points.size() < 2) {
            return;
        }
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255))));
        // With exactly two points, index 0 is the starting location and the last index is the
        // terminal location.
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_route_start))));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_route_end))));
    }

    /**
     * 缩放地图, 使路线全部显示.
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        // Returns early when there are no route points or addToMap drew nothing, so the map only
        // zooms to a route that was drawn.
        if (points.isEmpty() || overlays.isEmpty()) {
            return;
        }
        // The bounds grow to enclose each endpoint, so with two points they become the rectangle
        // spanning start and terminal.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
