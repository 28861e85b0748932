/*
 * Abstract client hooks: subclasses must handle the fetched AdInfo, while the live time defaults
 * to 0 and the has-ad notice does nothing.
 */
package com.letv.ads.client;

import com.letv.ads.bean.AdInfo;

/**
 * 广告功能类
 *
 */
public abstract class ADClientFunction {


    public abstract void handleADFetchDone(AdInfo aDFetchdone);


    /**
     * 获取直播Player当前直播时间
     */
    public long getLivePlayerCurrentTime() {
        return 0l;
    }


    public void notifyHasAd(int hasAD){
    }
}
