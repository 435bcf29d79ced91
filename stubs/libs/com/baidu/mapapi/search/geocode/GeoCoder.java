// Stand-in for the Baidu map SDK's GeoCoder: answers later on the main thread from Android's Geocoder (RESULT_NOT_FOUND when it gives nothing).
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.location.DeviceLookup;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Address (within the city) to position. */
    public boolean geocode(GeoCodeOption option) {
        final String city = option.city == null ? "" : option.city;
        final String address = option.address == null ? "" : option.address;
        DeviceLookup.post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                // Unlike the SDK, which sends city and address separately to its service, they are
                // joined into one name for a single lookup. For example, city "Beijing" with
                // address "Chaoyang Road" becomes "BeijingChaoyang Road", while "Beijing Chaoyang
                // Road" is used as it is. A null city becomes "", which every address starts with,
                // so the address is then used alone.
                String name = address.startsWith(city) ? address : city + address;
                List<Address> found = DeviceLookup.addressesNamed(DeviceLookup.context(), name, 1);
                for (Address a : found) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        result.location = new LatLng(a.getLatitude(), a.getLongitude());
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        break;
                    }
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Position to address. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        DeviceLookup.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                if (point != null) {
                    String line = DeviceLookup.addressLine(
                            DeviceLookup.addressAt(DeviceLookup.context(), point.latitude, point.longitude));
                    if (line != null) {
                        result.address = line;
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
