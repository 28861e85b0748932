/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * answers a reverse geocode, on the main thread as the SDK does, from the point asked.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult.AddressComponent addressDetail = null;
		String city = System.getProperty("baidu.location.city");
		if (city != null) {
			addressDetail = new ReverseGeoCodeResult.AddressComponent();
			addressDetail.city = city;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, addressDetail);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
