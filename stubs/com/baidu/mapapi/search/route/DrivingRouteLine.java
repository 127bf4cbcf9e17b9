// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

/** One driving route. */
public class DrivingRouteLine {
}
