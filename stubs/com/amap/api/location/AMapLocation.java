package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (not on Maven Central): a fix read from Android's LocationManager.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
