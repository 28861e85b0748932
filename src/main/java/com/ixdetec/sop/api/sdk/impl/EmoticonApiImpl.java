package com.ixdetec.sop.api.sdk.impl;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.sdk.ApiCallback;
import com.ixdetec.sop.api.sdk.ApiResponseParser;
import com.ixdetec.sop.api.sdk.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情开放接口
 */
public final class EmoticonApiImpl {
    public static final String API_URL = "http://emoji-api.example/api/v1/";
    private final NetworkManager networkManager;

    public EmoticonApiImpl(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /**
     * 获取表情包及其中的表情
     */
    public void getPackageEmoticons(String packageGuid, String appId, String appSecret, String uniqueId,
                                    final ApiCallback<EmoticonPackage> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("app_secret", appSecret);
        params.put("unique_id", uniqueId);
        networkManager.requestWithParams(API_URL + "packages/" + packageGuid + "/emoticons", params,
                new NetworkManager.ResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onResponse(ApiResponseParser.parseResponse(response, EmoticonPackage.class));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
    }
}
