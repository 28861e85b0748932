/*
 * Forwards calls to the ad plugin's PatchAdInteract object in the same reflective way. getInstance
 * creates the proxy under the class lock and binds realSubject once from Letv_Ads.apk. The two
 * setters pass the client function and the request parameters through, and only when binding
 * succeeded.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.client.ADClientFunction;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;

import java.util.HashMap;

public class PatchAdInteractProxy {
    private static final String TAG = "PatchAdInteractProxy";
    private static Object realSubject = null;
    private static PatchAdInteractProxy instance = null;

    /**
     * Synchronized static, so only one thread creates the proxy; instance is set before loading,
     * so a failed load is never retried.
     */
    public synchronized static PatchAdInteractProxy getInstance(Context context) {
        if (instance == null) {
            instance = new PatchAdInteractProxy();
            Class cls = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "PatchAdInteract");

            // A null class leaves realSubject null, which turns both setters into no-ops.
            if (cls != null) {
                realSubject = ReflectionUtils.callADObjectMethod(null, cls, "getInstance", new Class[]{Context.class}, context);
            }
        }
        return instance;
    }


    public void setADClientFunction(ADClientFunction mADClientFunction) {
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADClientFunction", new Class[]{ADClientFunction.class}, mADClientFunction);
        }
    }

    public void setAdParameter(Context context, HashMap<String, String> requestData) {
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setAdParameter", new Class[]{Context.class, HashMap.class}, context, requestData);
        }
    }
}
