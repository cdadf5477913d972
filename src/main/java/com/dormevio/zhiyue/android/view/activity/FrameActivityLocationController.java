/*
 * Gets a recent network location through AMap and stores it in the application's shared
 * ZhiyueModel. startLocation first tries the last known fix and only asks for updates when that
 * fix is missing, too old, or older than the stored one. The listener accepts the first fix that
 * passes the same check and then unregisters itself. Results reach the caller through the Callback
 * methods, and stopLocation unregisters and destroys the manager so a later start builds a new
 * one.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.dormevio.zhiyue.android.ZhiyueApplication;

public class FrameActivityLocationController {

    /**
     * Fixes older than this many milliseconds, 30 minutes, are ignored.
     */
    static private long SHELF_LIFE = 30 * 60 * 1000;

    public interface Callback {
        public void onNotEnable();

        public void beginLocationUpdate();

        public void onGetLocation(AMapLocation amapLocation);
    }

    private Context context;
    private boolean enable = false;
    private LocationManagerProxy lm;

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // After the first accepted fix the listener removes itself, so onGetLocation is sent
            // at most once per request.
            boolean updateSuccess = tryUpdateLocationResult(amapLocation);
            if (updateSuccess) {
                lm.removeUpdates(locationListener);
                if (callback != null)
                    callback.onGetLocation(getLocation());
            }
        }

        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    private Callback callback;


    public FrameActivityLocationController(Context context) {
        this.context = context;
    }

    /**
     * 启动定位
     * 
     * @param callback
     */
    public void startLocation(Callback callback) {
        this.callback = callback;
        // Reuses the manager across starts, so calling startLocation again does not create a
        // second one unless stopLocation cleared it.
        if (lm == null)
            lm = LocationManagerProxy.getInstance(context);

        lm.setGpsEnable(true);
        try {
            // Only the AMap network provider is checked; if the check throws, enable stays false
            // and the caller gets onNotEnable.
            enable = lm.isProviderEnabled(LocationProviderProxy.AMapNetwork);
        } catch (Exception e) {
        }

        if (enable) {
            AMapLocation lastLocation = lm.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
            boolean updateSuccess = tryUpdateLocationResult(lastLocation);

            if (updateSuccess) {
                if (callback != null)
                    callback.onGetLocation(getLocation());
            } else {
                // Removing first keeps the listener from being registered twice; zero interval and
                // distance request updates as often as they come.
                lm.removeUpdates(locationListener);
                lm.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 0, 0, locationListener);
                if (callback != null)
                    callback.beginLocationUpdate();
            }
        } else {
            if (callback != null)
                callback.onNotEnable();
        }
    }

    /**
     * 定位是否成功
     * 
     * @param location
     */
    private boolean tryUpdateLocationResult(AMapLocation location) {
        boolean updateSuccess = false;

        // A fix is accepted when its age is within SHELF_LIFE, for example 20 minutes old passes
        // and 40 minutes old fails, and when it is not older than the location already stored.
        if (location != null && location.getTime() + SHELF_LIFE >= System.currentTimeMillis()) {

            AMapLocation currLocation = getLocation();
            if (currLocation == null || currLocation.getTime() <= location.getTime()) {
                // The accepted fix goes into the application-wide model, so getLocation returns it
                // to every caller, not just this controller.
                ZhiyueApplication.getApplication().getZhiyueModel().setLocation(location);

                updateSuccess = true;
            }

        }

        return updateSuccess;
    }

    /**
     * 获得定位结果
     * 
     * @return
     */
    public AMapLocation getLocation() {
        // Reads the shared model, so it can return a location stored earlier by another controller
        // instance.
        return ZhiyueApplication.getApplication().getZhiyueModel().getLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The field is cleared before cleanup, so repeated calls, as from both finish and
        // onDestroy, touch the manager only once.
        LocationManagerProxy lmTemp = lm;
        lm = null;
        if (lmTemp != null) {
            lmTemp.removeUpdates(locationListener);
            lmTemp.destory();
        }
    }

}
