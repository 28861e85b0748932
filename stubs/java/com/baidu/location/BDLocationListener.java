/*
 * Plain stand-in for Baidu location (com.baidu.location), these machines having no location device:
 * the listener a LocationClient delivers its BDLocation to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
