/*
 * Singleton around the AMap location client. Building it creates the client, applies high-accuracy
 * options with a 3-second interval and starts locating right away. Each fix is logged, posted on
 * the default EventBus and passed to one optional LocationListener; a fix with error code 13 stops
 * updates instead. destroy releases the client and clears the singleton, so the next getInstance
 * builds and starts a new one.
 */
package com.pelvovex.app.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.pelvovex.app.common.App;

import org.greenrobot.eventbus.EventBus;

public class LocateUtil {

    /**
     * Error code that makes onLocationChanged stop the client instead of passing the fix on.
     */
    public static final int LOCATION_ERROR = 13;
    private static LocateUtil instance;
    public AMapLocationClient mLocationClient;
    /**
     * Milliseconds between fixes.
     */
    private final int span = 3000;
    /**
     * HTTP timeout in milliseconds, 20 000.
     */
    private final int TIME_OUT = 20 * 1000;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Only one listener is kept; setLocListener replaces any earlier one.
     */
    public LocationListener myLocationListener;

    public static LocateUtil getInstance() {
        if (instance == null) {
            synchronized (LocateUtil.class) {
                if (instance == null) {
                    instance = new LocateUtil();
                }
            }
        }
        return instance;
    }

    private LocateUtil() {
        init();
    }

    public void init() {
        mLocationClient = new AMapLocationClient(App.context);
        // mLocationListener is a field initializer, so it is already assigned when the constructor
        // calls init.
        mLocationClient.setLocationListener(mLocationListener);
        initSetting();
    }

    public void initSetting() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(span);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(TIME_OUT);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        // initSetting always ends by starting, so calling it again restarts locating with fresh
        // options.
        start();
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LUtil.v("定位数据：" + aMapLocation.toString());
            if (aMapLocation.getErrorCode() == LOCATION_ERROR) {
                stop();
            } else {
                // Every error code other than 13 gets here, failed fixes included, so subscribers
                // should check getErrorCode.
                EventBus.getDefault().post(aMapLocation);
                if (myLocationListener != null) {
                    myLocationListener.getLocation(aMapLocation);
                }
            }
        }
    };

    public void setLocListener(LocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }

    public interface LocationListener {
        void getLocation(AMapLocation aMapLocation);
    }

    public void start() {
        mLocationClient.startLocation();
    }

    public void destroy() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        instance = null;
    }

    /**
     * Keeps the client and the singleton, so start can resume updates later.
     */
    public void stop() {
        mLocationClient.stopLocation();
    }


    public float mesureDistance(LatLng pointA, LatLng pointB) {
        // Straight-line distance between the two points, in metres.
        return AMapUtils.calculateLineDistance(pointA, pointB);
    }
}
