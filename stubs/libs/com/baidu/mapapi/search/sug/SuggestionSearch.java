// Stand-in for the Baidu map SDK's SuggestionSearch: answers later on the main thread with the typed text itself, then the addresses Android's Geocoder finds for it in the city.
package com.baidu.mapapi.search.sug;

import android.location.Address;

import com.baidu.location.DeviceLookup;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX_LOOKUPS = 9;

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
        final String keyword = option.keyword == null ? "" : option.keyword.trim();
        final String city = option.city == null ? "" : option.city;
        DeviceLookup.post(new Runnable() {
            @Override
            public void run() {
                SuggestionResult result = new SuggestionResult();
                if (keyword.length() == 0) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
                    List<String> keys = new ArrayList<String>();
                    add(list, keys, keyword, city, null);
                    String name = keyword.startsWith(city) ? keyword : city + keyword;
                    for (Address a : DeviceLookup.addressesNamed(DeviceLookup.context(), name, MAX_LOOKUPS)) {
                        String found = a.getLocality() != null ? a.getLocality() : city;
                        add(list, keys, DeviceLookup.addressLine(a), found, a.getSubLocality());
                    }
                    result.allSuggestions = list;
                }
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static void add(List<SuggestionResult.SuggestionInfo> list, List<String> keys,
                            String key, String city, String district) {
        if (key == null || keys.contains(key)) {
            return;
        }
        keys.add(key);
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = key;
        info.city = city;
        info.district = district;
        list.add(info);
    }
}
