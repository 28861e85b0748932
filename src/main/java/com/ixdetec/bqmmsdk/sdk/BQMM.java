package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * 表情SDK入口
 */
public final class BQMM {
    private static BQMM instance;
    private Context mContext;

    public static synchronized BQMM getInstance() {
        if (instance == null) {
            instance = new BQMM();
        }
        return instance;
    }

    /**
     * 初始化SDK：应用的appId与appSecret，在主线程调用
     */
    public void initConfig(Context context, String appId, String appSecret) {
        mContext = context.getApplicationContext();
        SdkContext.init(appId, appSecret,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
