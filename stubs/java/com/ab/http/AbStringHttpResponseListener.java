/*
 * Replacement for AndBase's com.ab.http.AbStringHttpResponseListener (AndBase is served by no reachable
 * registry), written from the app's calls: the four answers AbHttpUtil gives, all on the main thread.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	/** 请求开始前 */
	public abstract void onStart();

	/** 2xx 应答, content 为应答正文 */
	public abstract void onSuccess(int statusCode, String content);

	/** 非 2xx 应答或网络错误 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** 成功或失败之后 */
	public abstract void onFinish();
}
