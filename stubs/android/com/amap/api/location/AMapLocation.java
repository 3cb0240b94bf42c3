// Stand-in for the AMap location SDK's result (locating needs the device and AMap's service).
// A plain holder filled by the stand-in AMapLocationClient from Android's last known location:
// error code 0 with a position, or error code 12 with no position.
package com.amap.api.location;

public class AMapLocation {

    static final int ERROR_CODE_NONE = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private int errorCode;
    private String errorInfo;

    /** A fix at the given position. */
    AMapLocation(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.errorCode = ERROR_CODE_NONE;
        this.errorInfo = "success";
    }

    /** A failure without a position. */
    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "latitude=" + latitude + "#longitude=" + longitude + "#province=" + province + "#city=" + city
                + "#district=" + district + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
