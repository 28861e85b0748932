/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * answers a place suggestion search on the main thread, as the SDK does, from its input: one
 * suggestion, the keyword asked in the city asked, at the point the system properties
 * baidu.location.lat and baidu.location.lng give; with no lat/lng set the answer holds no suggestions.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> suggestions = null;
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat != null && lng != null) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = option.keyword;
			info.city = option.city;
			info.pt = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			suggestions.add(info);
		}
		final SuggestionResult result = new SuggestionResult(suggestions);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
}
