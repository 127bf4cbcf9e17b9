// Stand-in for com.baidu.mapapi.search.route.BikingRouteResult (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

/** The result of a biking route search (such searches are never made here). */
public class BikingRouteResult {
}
