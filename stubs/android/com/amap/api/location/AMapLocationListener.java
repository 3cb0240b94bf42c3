// Stand-in for the AMap location SDK's listener (locating needs the device and AMap's service).
// Called back by the stand-in AMapLocationClient on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
