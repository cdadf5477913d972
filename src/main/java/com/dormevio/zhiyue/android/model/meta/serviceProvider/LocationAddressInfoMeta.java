/*
 * Mutable address record with a getter and a setter per field. detail starts as an empty string
 * while name and where start null. lat and lng default to 0.0, so an unset position cannot be told
 * apart from one at 0, 0.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * 服务地址: 地点名, 所在位置, 详细地址与经纬度
 */
public class LocationAddressInfoMeta {

	String name;
	String where;
	String detail = "";
	double lat;
	double lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
