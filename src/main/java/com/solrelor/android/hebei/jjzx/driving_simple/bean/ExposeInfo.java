/*
 * Carries the main details of a light evidence submission as sixteen String fields and one int
 * flag, realnameflag. An instance is either built empty and filled through the setters, or built
 * in one step through the full constructor. It implements Serializable without declaring a
 * serialVersionUID, so Java derives one from the class shape. Adding, removing or retyping a field
 * changes that value, and copies written earlier can then no longer be read back.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 轻取证提交图片主要信息
 *
 *
 */
public class ExposeInfo implements Serializable{
    private String userId;
    private String carAddress;
    private String carNum;
    private String carColr;
    private String exposeType;
    private String breaddress;
    private String tel;
    private String name;
    private String idCard;
    private String videoTime;
    private String breachdate;
    private String signto64;
    private String lon;
    private String lat;
    private String uuid;
    private String videoSize;
    /**
     * As an int, realnameflag is 0 when the no-argument constructor is used and it is never set,
     * while every String field starts as null.
     */
    private int realnameflag;

    /**
     * Leaves every field at its default so the setters can fill them one at a time.
     */
    public ExposeInfo() {}

    /**
     * Takes all seventeen values in field order, sixteen Strings and then the int. Because the
     * Strings sit side by side, swapping two of them, such as lon and lat, still compiles and
     * quietly stores each value in the other's field.
     */
    public ExposeInfo(String userId, String carAddress, String carNum,
                      String carColr, String exposeType, String breaddress, String tel,
                      String name, String idCard, String videoTime,
                      String breachdate, String signto64, String lon, String lat,
                      String uuid, String videoSize, int realnameflag) {
        super();
        this.userId = userId;
        this.carAddress = carAddress;
        this.carNum = carNum;
        this.carColr = carColr;
        this.exposeType = exposeType;
        this.breaddress = breaddress;
        this.tel = tel;
        this.name = name;
        this.idCard = idCard;
        this.videoTime = videoTime;
        this.breachdate = breachdate;
        this.signto64 = signto64;
        this.lon = lon;
        this.lat = lat;
        this.uuid = uuid;
        this.videoSize = videoSize;
        this.realnameflag = realnameflag;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getCarAddress() {
        return carAddress;
    }
    public void setCarAddress(String carAddress) {
        this.carAddress = carAddress;
    }
    public String getCarNum() {
        return carNum;
    }
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public String getCarColr() {
        return carColr;
    }
    public void setCarColr(String carColr) {
        this.carColr = carColr;
    }
    public String getExposeType() {
        return exposeType;
    }
    public void setExposeType(String exposeType) {
        this.exposeType = exposeType;
    }
    public String getBreaddress() {
        return breaddress;
    }
    public void setBreaddress(String breaddress) {
        this.breaddress = breaddress;
    }
    public String getTel() {
        return tel;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIdCard() {
        return idCard;
    }
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    public String getVideoTime() {
        return videoTime;
    }
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
    public String getBreachdate() {
        return breachdate;
    }
    public void setBreachdate(String breachdate) {
        this.breachdate = breachdate;
    }
    public String getSignto64() {
        return signto64;
    }
    public void setSignto64(String signto64) {
        this.signto64 = signto64;
    }
    public String getLon() {
        return lon;
    }
    public void setLon(String lon) {
        this.lon = lon;
    }
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getVideoSize() {
        return videoSize;
    }
    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
    public int getRealnameflag() {
        return realnameflag;
    }
    public void setRealnameflag(int realnameflag) {
        this.realnameflag = realnameflag;
    }

    /**
     * Joins every field into one line in declaration order, including tel, idCard and signto64 in
     * full. A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "ExposeInfo [userId=" + userId + ", carAddress=" + carAddress
                + ", carNum=" + carNum + ", carColr=" + carColr
                + ", exposeType=" + exposeType + ", breaddress=" + breaddress
                + ", tel=" + tel + ", name=" + name + ", idCard=" + idCard
                + ", videoTime=" + videoTime + ", breachdate=" + breachdate
                + ", signto64=" + signto64 + ", lon=" + lon + ", lat=" + lat
                + ", uuid=" + uuid + ", videoSize=" + videoSize
                + ", realnameflag=" + realnameflag + "]";
    }
}
