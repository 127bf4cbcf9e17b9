// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch (Baidu map search SDK; the search service is not reachable here, so routes are computed from the points given).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/** Answers a driving search with one route: straight from its start point to its end point. */
public class RoutePlanSearch {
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
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(new DrivingRouteResult(java.util.Collections.singletonList(
                        new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location)))));
            }
        });
        return true;
    }
}
