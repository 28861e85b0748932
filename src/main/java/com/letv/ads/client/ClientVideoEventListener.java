/*
 * Abstract listener for client video events sent as Messages; by default it ignores them.
 */
package com.letv.ads.client;

import android.os.Message;

public abstract class ClientVideoEventListener {

    public void onClientEvent(Message msg ){

    }
}
