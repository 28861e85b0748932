/*
 * Contract for attaching a JavaScript bridge to a WebView, given its activity, handler and
 * containing view.
 */
package com.letv.ads.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public interface IAdJSBridge {
    public void setJSBridge(Activity activity, WebView webView, Handler handler, View contextView);
}
