package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for Baidu map's marker options. */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Ignores the icon and returns the options unchanged, whereas the SDK keeps it and draws it
     * for the marker.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position);
    }
}
