/*
 * Holds one driving route's end nodes, distance in metres and duration in seconds, all fixed.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/** Stand-in for Baidu route search's driving route: start, end, distance (m), duration (s). */
public class DrivingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
