package com.ixdetec.bqmmsdk;

import android.content.Context;

/**
 * 按名字查找应用中的资源，应用可以用同名资源改变SDK界面
 */
public final class ResourceHelper {

    /**
     * @return 资源id，没有该资源时返回0
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
