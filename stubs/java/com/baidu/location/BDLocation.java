/*
 * Plain stand-in for Baidu location (com.baidu.location), these machines having no location device:
 * a location as LocationClient reads it from its setting.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final Address address;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = new Address(city);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 定位精度（米）：设定的位置没有误差 */
	public float getRadius() {
		return 0;
	}

	public Address getAddress() {
		return address;
	}
}
