package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Baidu's map controller: keeps the overlays, location data, map status and marker
 * listeners the app sets. For tests: getOverlays(), getMapStatus(), getMyLocationData(),
 * isMyLocationEnabled(), and performMarkerClick(Marker) to tap a marker.
 */
public class BaiduMap {

    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerListeners = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12);
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerListeners.contains(listener)) {
            markerListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerListeners.remove(listener);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
    }

    /**
     * Applies the update at once, so getMapStatus() gives the end state straight away, whereas the
     * SDK animates the map and reaches that state over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
    }

    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** A tap on the marker: the listeners in order until one consumes it. */
    public boolean performMarkerClick(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<>(markerListeners)) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }
}
