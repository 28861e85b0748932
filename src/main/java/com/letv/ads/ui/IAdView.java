/*
 * Contract for an ad view: a caller passes an AdElementMime to showAD and closes it with closeAD.
 * The caller also registers listeners for clicks, material loading and ad events.
 */
package com.letv.ads.ui;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.client.ADEventListener;

public interface IAdView {
    public void showAD(AdElementMime adElementMime);

    public void closeAD();

    public void setAdOnClickListener(AdViewOnclickListenr listener);

    public void setAdMaterialLoadListener(AdMaterialLoadListener listener);

    public void setADEventListener(ADEventListener adEventListener);

    public interface AdViewOnclickListenr {
        public void onADClick(AdElementMime adElementMime);
    }

    public interface AdMaterialLoadListener {
        public boolean onLoadComplete();

        /**
         * 素材加载失败
         */
        public void onLoadFailed();
    }

}
