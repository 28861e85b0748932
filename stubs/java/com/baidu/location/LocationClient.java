/*
 * Plain stand-in for Baidu location (com.baidu.location), these machines having no location device.
 * start() delivers, on the main thread as the SDK does, the location the system properties
 * baidu.location.lat, baidu.location.lng and baidu.location.city give to the registered listeners;
 * with no lat/lng set there is no location and nothing is delivered. stop() ends the delivery.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			String lat = System.getProperty("baidu.location.lat");
			String lng = System.getProperty("baidu.location.lng");
			if (lat == null || lng == null) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
					System.getProperty("baidu.location.city"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
