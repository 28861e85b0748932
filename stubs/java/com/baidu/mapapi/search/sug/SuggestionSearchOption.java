/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * what a place suggestion is asked for.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

	String city;
	String keyword;

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
