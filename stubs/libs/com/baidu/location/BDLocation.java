// Stand-in for the Baidu location SDK's BDLocation: one fix (position, accuracy, type and, when asked for, the address).
package com.baidu.location;

public class BDLocation {
    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No usable fix: the SDK reports this with latitude and longitude set to 4.9E-324. */
    public static final int TypeCriteriaException = 62;
    /** Fix from the SDK's cache. */
    public static final int TypeCacheLocation = 65;
    /** Fix computed offline. */
    public static final int TypeOffLineLocation = 66;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String coorType;
    private int locType = TypeCriteriaException;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setPosition(double latitude, double longitude, float radius, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
    }

    void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    void setAddress(String province, String city, String district, String addrStr) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }
}
