package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for Baidu map's status change: a new centre and/or zoom (zoom NaN keeps it). */
public class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy);
    }
}
