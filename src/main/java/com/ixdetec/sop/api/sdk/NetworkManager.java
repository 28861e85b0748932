package com.ixdetec.sop.api.sdk;

import android.os.Handler;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行请求，结果回到创建它的线程(主线程)
 */
public final class NetworkManager {
    final Handler messageHandler = new ResponseMessageHandler(this);
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 请求结果的回调
     */
    public interface ResponseHandler extends Serializable {
        void onSuccess(String response);

        void onFailure(Throwable e);
    }

    public void requestWithParams(String url, Map<String, String> params, ResponseHandler handler) {
        executor.execute(new AsyncRequestRunnable(this, true, url, params, handler));
    }

    public void requestWithBody(String url, String body, ResponseHandler handler) {
        executor.execute(new AsyncRequestRunnable(this, false, url, body, handler));
    }
}
