// Stand-in for com.baidu.mapapi.search.route.PlanNode (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A start or end point of a route search. */
public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
