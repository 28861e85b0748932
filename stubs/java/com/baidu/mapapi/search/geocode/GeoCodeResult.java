/*
 * Plain stand-in for Baidu search (com.baidu.mapapi.search), these machines having no map service:
 * the result of a geocode (GeoCoder is only asked for reverse geocodes).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
