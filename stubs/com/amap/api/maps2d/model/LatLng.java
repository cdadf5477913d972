package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (not on Maven Central): a point given by latitude and longitude in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
