/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: the request methods
 * HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
