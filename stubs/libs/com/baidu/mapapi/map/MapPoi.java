// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map that the user tapped.
package com.baidu.mapapi.map;

public class MapPoi {
    private String name;

    public String getName() {
        // Always null here; the SDK gives the tapped place's name.
        return name;
    }
}
