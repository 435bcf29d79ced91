/*
 * Holds the announcement reply: a type code, a launch page address and a list of pop-up items.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.util.List;

/**
 * 公告弹出页面
 *
 *
 */
public class NoticeInfo {

    public String type;//0：无更新 1：有更新 2.有海报(海报不考虑更新，更新优先)
    public String logourlandroid;//启动页地址
    public List<NoticeItemInfo> data;// 弹出页集合


    public static class NoticeItemInfo {
        public String contenturl;//详情页地址
        public String contenturlstatic;//详情页地址
        public String title; // 标题
    }

    @Override
    public String toString() {
        // The data list prints through List.toString, and NoticeItemInfo has no toString of its
        // own, so each item shows only its class name and hash code. A null list prints as null.
        return "NoticeInfo [type=" + type + ", logourlandroid="
                + logourlandroid + ", data=" + data + "]";
    }
}
