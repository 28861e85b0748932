/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * the answer of a place suggestion search.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	/** 没有匹配的地点时为 null */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
