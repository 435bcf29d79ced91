// Stand-in for the Baidu map SDK's PoiSortType: order of nearby search results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive
}
