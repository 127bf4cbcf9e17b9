// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch (Baidu map search SDK; the search service is not reachable here, so it answers from the places located).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the places this device has been located at (see {@link #remember}, fed by the
 * location stand-in's fixes): those whose name or address holds the keyword, or is held by it.
 */
public class SuggestionSearch {
    private static final List<SuggestionResult.SuggestionInfo> PLACES = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        handler.post(() -> {
            if (!destroyed && listener != null) {
                List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
                synchronized (PLACES) {
                    for (SuggestionResult.SuggestionInfo p : PLACES) {
                        if (p.key.contains(option.keyword) || p.address.contains(option.keyword)
                                || option.keyword.contains(p.key)) {
                            found.add(p);
                        }
                    }
                }
                listener.onGetSuggestionResult(new SuggestionResult(found));
            }
        });
        return true;
    }

    /** A place the device was located at: its name, its address and its point. */
    public static void remember(String key, String address, LatLng pt) {
        SuggestionResult.SuggestionInfo p = new SuggestionResult.SuggestionInfo();
        p.key = key;
        p.address = address;
        p.pt = pt;
        synchronized (PLACES) {
            PLACES.removeIf(o -> o.key.equals(key));
            PLACES.add(p);
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
