/*
 * Holds one province and its cities as filled in by Gson from the stored dictionary. There are no
 * setters for name, code, cityurl or citylist, so their values come only from parsing. Each city's
 * select flag is the only state the app can change.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.util.List;

/**
 * 省份及其下属城市，对应字典接口 getdictionary 返回的 provincelist 中的一项
 * （缓存在 ConfigManager 的 province_list 中，由 Gson 解析）：
 * {"name":"河北省","code":"13","citylist":[{"name":"石家庄市","code":"1301","cityurl":"http://..."}]}
 */
public class SelectCityBean {

    /** 省份名称 */
    private String name;
    /** 省份编号 */
    private String code;
    /** 该省已开通的城市 */
    private List<CitylistBean> citylist;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * This can return null when the JSON has no citylist key, because the field has no default
     * value.
     */
    public List<CitylistBean> getCitylist() {
        return citylist;
    }

    @Override
    public String toString() {
        return "SelectCityBean{name=" + name + ", code=" + code + ", citylist=" + citylist + "}";
    }

    /**
     * 城市：名称、编号、城市首页地址，以及选择界面用的选中标记（不是接口字段，默认未选中）。
     */
    public static class CitylistBean {

        /** 城市名称 */
        private String name;
        /** 城市编号 */
        private String code;
        /** 城市交警首页地址 */
        private String cityurl;
        /** 是否被选中 */
        private boolean select;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getCityurl() {
            return cityurl;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Parsed cities start unselected, since the flag defaults to false when the JSON carries
         * no such key.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public String toString() {
            // select is left out, so two cities that print the same may still differ in selection.
            return "CitylistBean{name=" + name + ", code=" + code + ", cityurl=" + cityurl + "}";
        }
    }
}
