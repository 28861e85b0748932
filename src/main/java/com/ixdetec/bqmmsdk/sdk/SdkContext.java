package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.sdk.ApiResponseParser;
import com.ixdetec.sop.api.sdk.NetworkManager;
import com.ixdetec.sop.api.sdk.impl.EmoticonApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK的配置与接口服务
 */
public final class SdkContext {
    private static SdkContext instance;
    private static String appId;
    private static String appSecret;
    private static String uniqueId;
    private final NetworkManager networkManager = new NetworkManager();
    private final Map<String, Object> services = new HashMap<String, Object>();

    private SdkContext() {
        services.put(EmoticonApiImpl.class.getName(), new EmoticonApiImpl(networkManager));
    }

    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    static void init(String id, String secret, String deviceId) {
        appId = id;
        appSecret = secret;
        uniqueId = deviceId;
    }

    /**
     * 按类名取接口服务
     */
    public Object getService(String name) {
        return services.get(name);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    /**
     * 统计表情包事件(如下载)，上报到表情服务器
     */
    public static void trackEvent(String packageGuid, String action) {
        List<EmoticionUsage> usages = new ArrayList<EmoticionUsage>();
        usages.add(new EmoticionUsage(null, null, action));
        getInstance().networkManager.requestWithBody(
                EmoticonApiImpl.API_URL + "usages?app_id=" + appId + "&unique_id=" + uniqueId,
                ApiResponseParser.toJsonString(new EmoticionUsageRequest(packageGuid, usages)),
                new NetworkManager.ResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        KJLoger.debug("trackEvent failed: " + e);
                    }
                });
    }
}
