/*
 * Gives the app one entry point to the ad plugin's AdSDKManager: every instance method looks up a
 * plugin method by name and parameter types through ReflectionUtils and forwards its arguments to
 * the shared static realSubject. getInstance(Context) must run first, since it loads the plugin
 * jars and creates realSubject. While realSubject is null, every forwarding call does nothing, and
 * the getters return null (isShowAd returns false). The binding is static, so every caller shares
 * the same plugin object.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADClickListener;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IAdServiceListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.HashMap;
import java.util.Map;

public class AdSDKManagerProxy {

    private final static String TAG = "AdSDKManagerProxy";
    public static final String P1 = "0";
    public static final String P2 = "00";
    public static final String P3 = "01";
    /**
     * Plugin-side AdSDKManager returned by its static getInstance; stays null until the first
     * getInstance(Context) call binds it.
     */
    private static Object realSubject = null;
    /**
     * One-shot guard, set before loading starts, so a later getInstance call never retries the jar
     * setup even if realSubject came back null.
     */
    private static boolean hasInitJar = false;

    // On first call, loads the ad plugin jars and binds to the plugin's AdSDKManager via reflection.
    public static AdSDKManagerProxy getInstance(Context context) {
        LogInfo.log(TAG, " getInstance hasInitJar=" + hasInitJar);
        // The holder field is created during class initialisation, so this check passes once the
        // holder loads; hasInitJar is what actually limits the setup to one run.
        if (InstanceHolder.instance != null) {
            if (!hasInitJar) {
                hasInitJar = true;
                LogInfo.log(TAG, "before initJars");
                // The jars are initialised before loadClass asks Letv_Ads.apk for the
                // com.letv.adsdk AdSDKManager class.
                JarUtil.initJars(context, "");
                LogInfo.log(TAG, "after initJars");
                Class realClass = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "AdSDKManager");
                // The target is null because getInstance is invoked as a static method on the
                // plugin class, and the Class array selects its Context overload.
                realSubject = ReflectionUtils.callADObjectMethod(null, realClass, "getInstance", new Class[]{Context.class}, context);

                // The plugin's resources are fetched through the same jar class loader; here the
                // result is only written to the log.
                JarResources jres = JarResources.getResourceByCl(JarLoader.getJarClassLoader(context, "Letv_Ads.apk", "com.letv.adsdk"), context);
                LogInfo.log(TAG, "getInstance realClass=" + realClass + "  realSubject=" + realSubject + "  jres=" + jres);

            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this nested class on first access to instance, which
     * yields one proxy without explicit locking.
     */
    private static class InstanceHolder {
        private final static AdSDKManagerProxy instance = new AdSDKManagerProxy();
    }


    public void initAd(Context context, HashMap<String, String> requestData) {
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "initAd", new Class[]{Context.class, HashMap.class}, context, requestData);
        }
    }

    /**
     * Synchronized on the proxy, so concurrent ad requests reach the plugin one at a time; the
     * result is cast to AdInfo.
     */
    public synchronized AdInfo getAD(Context context, HashMap<String, String> requestData) {
        AdInfo adInfo = null;
        if (realSubject != null) {
            adInfo = (AdInfo) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAD", new Class[]{Context.class, HashMap.class}, context, requestData);
        }
        return adInfo;
    }

    public boolean isShowAd() {
        LogInfo.log(TAG, "isShowAd");
        boolean isShowAd = false;
        if (realSubject != null) {
            // A null parameter-type array selects the no-argument isShowAd, and the returned
            // object is unboxed to a boolean.
            isShowAd = (Boolean) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "isShowAd", null);
        }
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        LogInfo.log(TAG, "setShowAd showAd=" + showAd);
        if (realSubject != null) {
            // boolean.class names the primitive parameter type, so the plugin's setShowAd(boolean)
            // is matched while showAd is passed boxed.
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowAd", new Class[]{boolean.class}, showAd);
        }
    }

    public void setIsVip(boolean isVip) {
        LogInfo.log(TAG, "setIsVip isVip=" + isVip);
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIsVip", new Class[]{boolean.class}, isVip);
        }
    }

    public void setShowOfflineAd(boolean showOfflineAd) {
        LogInfo.log(TAG, "setShowOfflineAd showOfflineAd=" + showOfflineAd);
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowOfflineAd", new Class[]{boolean.class}, showOfflineAd);
        }
    }

    public void setADClickListener(ADClickListener adClickListener) {
        LogInfo.log(TAG, "setADClickListener adClickListener=" + adClickListener);
        if (realSubject != null) {
            // The listener interface given as the parameter type is the one the plugin method is
            // looked up with, and the app's listener object is handed over as is.
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADClickListener", new Class[]{ADClickListener.class}, adClickListener);
        }
    }

    public void downLoadOfflineAdMaterial(Context context, HashMap<String, String> requiredInfo) {
        LogInfo.log(TAG, "getOfflineCachedVideoAd ");
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "downLoadOfflineAdMaterial", new Class[]{Context.class, HashMap.class}, context, requiredInfo);
        }
    }

    public void setAdTipsMessage(Map<String, String> tipsMessage, Map<String, String> tipsOption) {
        LogInfo.log(TAG, "setAdTipsMessage ");
        if (realSubject != null) {
            // Both maps are looked up as Map parameters and passed through unchanged.
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setAdTipsMessage", new Class[]{Map.class, Map.class}, tipsMessage, tipsOption);
        }
    }


    public ADEventListener getAdEventListener() {
        LogInfo.log(TAG, "getAdEventListener ");
        ADEventListener adEventListener = null;

        if (realSubject != null) {
            // Returns the plugin's event listener, through which the app can report events back to
            // the plugin; the result is null when nothing is bound.
            adEventListener = (ADEventListener) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAdEventListener", null);
        }

        return adEventListener;
    }


    public void setIAdServiceListener(IAdServiceListener mIADServiceListener) {
        LogInfo.log(TAG, "setIAdServiceListener ");
        if (realSubject != null) {
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIAdServiceListener", new Class[]{IAdServiceListener.class}, mIADServiceListener);
        }
    }

    /**
     * Synchronized like getAD, so these two ad-fetching calls also never run at the same time on
     * one proxy.
     */
    public synchronized AdInfo playStartAndGetData(HashMap<String, String> requiredInfo) {
        AdInfo adInfo = null;

        if (realSubject != null) {
            adInfo = (AdInfo) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "playStartAndGetData", new Class[]{HashMap.class}, requiredInfo);
        }

        return adInfo;
    }

    public void msgNotification(int what, String msg) {
        LogInfo.log(TAG, "msgNotification type:" + what + ",value:" + msg);
        if (realSubject != null) {
            // int.class and String.class describe the plugin signature, and the value of what is
            // passed boxed.
            ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "msgNotification", new Class[]{int.class, String.class}, what, msg);
        }
    }

    public String getClickThroughCombine(AdElementMime adElementMime) {
        String clickThroughCombine = null;
        if (realSubject != null) {
            // Returns the plugin's string for the given ad element, or null when the plugin is not
            // bound.
            clickThroughCombine = (String) ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getClickThroughCombine", new Class[]{AdElementMime.class}, adElementMime);
        }
        return clickThroughCombine;
    }

}
