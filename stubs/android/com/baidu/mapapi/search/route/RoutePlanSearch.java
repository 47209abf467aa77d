/*
 * Stand-in for Baidu's route planning server: a driving route is the straight line between the
 * two nodes, its length by the haversine formula and its duration at a fixed 40 km/h. The result
 * reaches the listener on the main thread; RESULT_NOT_FOUND when a node or its location is missing.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {

    private static final double EARTH_RADIUS_M = 6371000;
    private static final double SPEED_M_PER_S = 40 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result;
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            LatLng a = option.from.location;
            LatLng b = option.to.location;
            double dLat = Math.toRadians(b.latitude - a.latitude);
            double dLng = Math.toRadians(b.longitude - a.longitude);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                    * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double distance = 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
            DrivingRouteLine line = new DrivingRouteLine(new RouteNode(a), new RouteNode(b),
                    (int) Math.round(distance), (int) Math.round(distance / SPEED_M_PER_S));
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search; a result still on its way no longer reaches the listener. */
    public void destroy() {
        listener = null;
    }
}
