/*
 * Makes one HTTP request on the thread that runs it and passes the outcome back through
 * NetworkManager's messageHandler. run sends either a parameter map or a raw body. It then packs
 * the response text or the thrown exception, together with the callback, into a Message for
 * ResponseMessageHandler.
 */
package com.ixdetec.sop.api.sdk;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.Map;

/**
 * Runnable class to execute async request on a background thread.
 */
final class AsyncRequestRunnable implements Runnable {
    /**
     * Only its messageHandler is used, as the target of the result Message.
     */
    final NetworkManager networkManager;
    private final String url;
    private final Object params;
    /**
     * Sets how params is cast: true expects a Map<String, String> and false a String body. A
     * mismatched type throws ClassCastException, which is reported as a failure.
     */
    private final boolean useMapParams;
    private final NetworkManager.ResponseHandler responseHandler;

    AsyncRequestRunnable(NetworkManager networkManager,
                         boolean useMapParams,
                         String url,
                         Object params,
                         NetworkManager.ResponseHandler responseHandler) {
        this.networkManager = networkManager;
        this.useMapParams = useMapParams;
        this.url = url;
        this.params = params;
        this.responseHandler = responseHandler;
    }

    @Override
    public final void run() {
        // Message.obtain returns a message already targeted at the handler, so sendToTarget needs
        // no further setup.
        Message message = Message.obtain(networkManager.messageHandler);

        Bundle messageBundle = new Bundle();

        try {
            String response = null;

            if (useMapParams) {
                response = HttpRequester.requestWithParams(url, (Map<String, String>) params);
            } else {
                response = HttpRequester.requestWithBody(url, (String) params);
            }

            // A null response is only logged and is still reported as success; the handler's
            // getString default turns it into an empty string.
            if (response == null) {
                Log.e("result---------null", "");
            }

            // 100 marks success, 101 marks failure
            message.what = 100;
            messageBundle.putString("response_string", response);
        } catch (Exception e) {
            message.what = 101;
            messageBundle.putSerializable("response_throwable", e);
        }

        // The callback goes into the bundle for both outcomes, so the handler finds it under the
        // same key either way.
        messageBundle.putSerializable("response_callback", responseHandler);
        message.setData(messageBundle);
        message.sendToTarget();
    }
}
