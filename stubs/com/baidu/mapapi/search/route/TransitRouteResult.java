// Stand-in for com.baidu.mapapi.search.route.TransitRouteResult (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

/** The result of a transit route search (such searches are never made here). */
public class TransitRouteResult {
}
