// Stand-in for the Baidu location SDK's LocationClientOption: the request settings the app passes to LocationClient.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /**
     * Only coorType and isNeedAddress are read here; the SDK acts on the other settings too.
     */
    int scanSpan;
    boolean openGps;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    /** The SDK spells this one with a capital S. */
    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
