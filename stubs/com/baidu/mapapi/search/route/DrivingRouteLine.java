// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

/** One driving route, from its starting node to its terminal node. */
public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;

    public DrivingRouteLine(RouteNode starting, RouteNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
