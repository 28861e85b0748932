/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * the answer of a reverse geocode: the point asked, its coordinates as the address, and the
 * city the setting baidu.location.city gives (no address detail when it is not set).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private final LatLng location;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
		this.location = location;
		this.addressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return location.latitude + "," + location.longitude;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
