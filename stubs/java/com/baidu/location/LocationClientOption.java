/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the SDK is not served.
 * Keeps the settings; the stand-in LocationClient reads openGps, scanSpan and isNeedAddress.
 */
package com.baidu.location;

public class LocationClientOption {

    /** The SDK spells the first mode this way. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    int priority;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Coordinates are given as the platform reports them (WGS84), whatever type is asked for. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client locates once per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
