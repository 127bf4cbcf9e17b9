// Stand-in for com.baidu.mapapi.search.sug.SuggestionResult (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Place suggestions for a keyword; null when the search failed. */
public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String address;
        public LatLng pt;
    }
}
