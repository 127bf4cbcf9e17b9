// Stand-in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
