package com.letv.ads.utils;

import java.lang.reflect.Method;

/**
 * 通过反射调用广告插件中的方法
 */
public class ReflectionUtils {

    /**
     * 调用有返回值的方法，类不存在或调用失败时返回null
     */
    public static Object callADObjectMethod(Object receiver, Class cls, String methodName, Class[] paramTypes, Object... args) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getMethod(methodName, paramTypes);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            LogInfo.log("ReflectionUtils", methodName + " failed: " + e);
            return null;
        }
    }

    public static void callADVoidMethod(Object receiver, Class cls, String methodName, Class[] paramTypes, Object... args) {
        callADObjectMethod(receiver, cls, methodName, paramTypes, args);
    }
}
