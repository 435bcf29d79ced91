/*
 * Pairs a place name with its code as public Strings, set directly or through the two-argument
 * constructor.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

/**
 * 省、市级城市信息
 *
 *
 */
public class ProvinceInfo {

    public String name;// 名称
    public String code;// 编码

    public ProvinceInfo() {
    }

    public ProvinceInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
