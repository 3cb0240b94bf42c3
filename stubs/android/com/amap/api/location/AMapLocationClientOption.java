// Stand-in for the AMap location SDK's client options (locating needs the device and AMap's
// service). Only needAddress changes what the stand-in client does (it then asks Android's
// Geocoder for province, city and district); the other settings are only kept.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval;
    private boolean needAddress;
    private boolean mockEnable;
    private long httpTimeOut;
    private boolean locationCacheEnable;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
