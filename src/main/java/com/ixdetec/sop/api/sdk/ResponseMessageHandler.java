/*
 * Turns each result Message from AsyncRequestRunnable into an onSuccess or onFailure call on the
 * callback carried in its bundle.
 */
package com.ixdetec.sop.api.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers results of background requests to the response callback.
 */
final class ResponseMessageHandler extends Handler {
    final NetworkManager networkManager;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so callbacks
     * run on the thread that built this handler, and that thread must have a Looper.
     */
    ResponseMessageHandler(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        if (bundle != null) {
            NetworkManager.ResponseHandler callback =
                    (NetworkManager.ResponseHandler)bundle.getSerializable("response_callback");

            // Codes other than 100 and 101 are ignored, and no callback is made.
            switch (msg.what) {
                case 100: // success
                    // A null or missing response string is delivered as "" rather than null.
                    String response = bundle.getString("response_string", "");
                    callback.onSuccess(response);
                    break;
                case 101: // failure
                    Throwable ex = (Throwable)bundle.getSerializable("response_throwable");

                    // A failure message without a throwable produces no callback at all.
                    if (ex != null) {
                        callback.onFailure(ex);
                    }
                    break;
            }
        }
    }
}
