// Stand-in for the Baidu map SDK's PoiIndoorResult: only a listener parameter type here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
