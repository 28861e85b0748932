/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: the failure HttpUtils
 * hands to RequestCallBack.onFailure. The code is the HTTP status of a non-2xx answer, 0 when no answer
 * came (no network, IO error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
