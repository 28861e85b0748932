/*
 * Plain stand-in for Baidu location (com.baidu.location), these machines having no location device:
 * the address part of a BDLocation.
 */
package com.baidu.location;

public class Address {

	public final String city;

	Address(String city) {
		this.city = city;
	}
}
