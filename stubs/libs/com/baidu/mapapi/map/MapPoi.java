// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map that the user tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final String name;
    private final LatLng position;

    /** Built by a run that taps a place on the map (BaiduMap.performMapPoiClick). */
    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
