// Stand-in for the Baidu map SDK's PoiSearch: answers later on the main thread with places built from the request (keyword, around the point given or the city Android's Geocoder finds).
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.location.DeviceLookup;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** Places per answer at most (each answer is one page). */
    private static final int MAX_PLACES = 3;

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places named after the keyword around the city's position (not found when the Geocoder does not know the city). */
    public boolean searchInCity(PoiCitySearchOption option) {
        final String city = option.city == null ? "" : option.city;
        final String keyword = option.keyword;
        final int capacity = option.pageCapacity;
        final int page = option.pageNum;
        DeviceLookup.post(new Runnable() {
            @Override
            public void run() {
                LatLng centre = null;
                String area = city;
                for (Address a : DeviceLookup.addressesNamed(DeviceLookup.context(), city, 1)) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        centre = new LatLng(a.getLatitude(), a.getLongitude());
                        String line = DeviceLookup.addressLine(a);
                        area = line != null ? line : city;
                        break;
                    }
                }
                answer(places(keyword, centre, area, 0.01, capacity, page));
            }
        });
        return true;
    }

    /** Places named after the keyword spread within the radius of the point. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng centre = option.location;
        final String keyword = option.keyword;
        final int capacity = option.pageCapacity;
        final int page = option.pageNum;
        final double step = Math.min(Math.max(option.radius, 1), 1000) / 111000.0 / MAX_PLACES;
        DeviceLookup.post(new Runnable() {
            @Override
            public void run() {
                String area = centre == null ? null : DeviceLookup.addressLine(
                        DeviceLookup.addressAt(DeviceLookup.context(), centre.latitude, centre.longitude));
                answer(places(keyword, centre, area, step, capacity, page));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void answer(PoiResult result) {
        if (!destroyed && listener != null) {
            listener.onGetPoiResult(result);
        }
    }

    private static PoiResult places(String keyword, LatLng centre, String area, double step, int capacity, int page) {
        PoiResult result = new PoiResult();
        if (keyword == null || keyword.trim().length() == 0 || centre == null || capacity <= 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        // At most three places come back per call, however large pageCapacity is, while Baidu's
        // service can return up to pageCapacity real results per page. The numbering still counts
        // the page offset, so capacity 10 and page 2 give keyword21 to keyword23.
        int count = Math.min(capacity, MAX_PLACES);
        for (int i = 0; i < count; i++) {
            int number = page * capacity + i + 1;
            PoiInfo info = new PoiInfo();
            info.name = keyword + number;
            info.address = area == null ? keyword : area;
            info.location = new LatLng(centre.latitude + step * (i + 1), centre.longitude + step * (i % 2 == 0 ? 1 : -1));
            list.add(info);
        }
        result.allPoi = list;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }
}
