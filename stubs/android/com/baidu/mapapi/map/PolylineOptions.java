package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Baidu map's polyline options (width and colour are not drawn). */
public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(points);
    }
}
