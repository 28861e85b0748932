package com.ixdetec.sop.api.sdk;

import com.ixdetec.sop.api.models.ApiResponseObject;

/**
 * 接口请求的回调，在主线程调用
 */
public interface ApiCallback<T> {
    void onResponse(ApiResponseObject<T> response);

    void onError(Throwable e);
}
