package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK (not on Maven Central): receives fixes as AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
