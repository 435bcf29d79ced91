// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (BaiduMap keeps them).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
