// Stand-in for com.baidu.mapapi.search.route.RouteNode (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A start or end point of a route. */
public class RouteNode {
    private final LatLng location;

    public RouteNode(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
