// Stand-in for com.baidu.mapapi.search.route.DrivingRouteResult (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

import java.util.List;

/** The routes a driving search found; null route lines when the search failed. */
public class DrivingRouteResult {
    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
