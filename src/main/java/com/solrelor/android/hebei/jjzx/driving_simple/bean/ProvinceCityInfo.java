/*
 * Holds one province's name and code together with its list of cities, each city being a nested
 * name and code pair.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.util.List;

/**
 *
 *
 * 省份集合
 *
 *
 */
public class ProvinceCityInfo {

    public String name;// 省份名称
    public String code;// 省份编码
    public List<CityInfo> cities;//城市集合


    public ProvinceCityInfo() {
    }

    /**
     * Stores the given cities list itself rather than a copy, so later changes to that list also
     * show up here.
     */
    public ProvinceCityInfo(String name, String code,
                            List<CityInfo> cities) {
        super();
        this.name = name;
        this.code = code;
        this.cities = cities;
    }

    public static class CityInfo {
        public String name;//城市名称
        public String code;//城市编码

        public CityInfo() {
        }

        public CityInfo(String name, String code) {
            super();
            this.name = name;
            this.code = code;
        }

    }
}
