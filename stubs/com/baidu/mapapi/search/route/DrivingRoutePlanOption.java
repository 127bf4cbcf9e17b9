// Stand-in for com.baidu.mapapi.search.route.DrivingRoutePlanOption (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

/** The ends of a driving route search. */
public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
