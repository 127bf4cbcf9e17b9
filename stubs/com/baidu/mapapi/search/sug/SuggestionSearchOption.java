// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearchOption (Baidu map search SDK; the search service is not reachable here).
package com.baidu.mapapi.search.sug;

/** A keyword to look up, in a city. */
public class SuggestionSearchOption {
    String city;
    String keyword;
    Boolean cityLimit = Boolean.FALSE;

    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
