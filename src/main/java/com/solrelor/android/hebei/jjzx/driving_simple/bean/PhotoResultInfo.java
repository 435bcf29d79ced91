/*
 * Pairs dex with phototype as public Strings, reachable directly or through accessors. A count
 * held in dex must be parsed before any arithmetic.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

/**
 *
 未拍照的数量：dex
 未拍照的类型：phototype
 */
public class PhotoResultInfo {
    public String dex;
    public String phototype;

    public String getDex() {
        return dex;
    }

    public void setDex(String dex) {
        this.dex = dex;
    }

    public String getPhototype() {
        return phototype;
    }

    public void setPhototype(String phototype) {
        this.phototype = phototype;
    }


}
