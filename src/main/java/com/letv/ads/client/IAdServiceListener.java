/*
 * Callback that gets AdService results as a path, path type, puId and version.
 */
package com.letv.ads.client;

/**
 * AdService反馈事件监听
 *
 */
public interface IAdServiceListener {
    void onAdDataReturn(String path, String pathType, long puId,
                        String version);
}
