package com.ixdetec.baseframe.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class DensityUtils {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
