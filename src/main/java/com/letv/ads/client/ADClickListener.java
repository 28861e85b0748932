/*
 * Callback that receives a clicked ad element's mime data and returns a boolean.
 */
package com.letv.ads.client;

import com.letv.ads.bean.AdElementMime;

public interface ADClickListener {
    boolean handleADClick(AdElementMime mime);
}
