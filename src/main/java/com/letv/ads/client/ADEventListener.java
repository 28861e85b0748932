/*
 * Callback that receives ad events as Android Message objects.
 */
package com.letv.ads.client;

import android.os.Message;

public interface ADEventListener {


    public void onADEvent(Message msg );
}
