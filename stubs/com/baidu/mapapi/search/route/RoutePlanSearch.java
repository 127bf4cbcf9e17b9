// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/** Answers every driving search with a failed result (no route lines): the service is not reachable. */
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
                listener.onGetDrivingRouteResult(new DrivingRouteResult(null));
            }
        });
        return true;
    }
}
