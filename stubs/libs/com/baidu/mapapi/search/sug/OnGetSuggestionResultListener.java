// Stand-in for the Baidu map SDK's OnGetSuggestionResultListener: receives completions on the main thread.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
