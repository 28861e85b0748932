/*
 * Replacement for AndBase's com.ab.util.AbViewUtil (AndBase is served by no reachable registry),
 * written from the app's calls: dip to pixels.
 */
package com.ab.util;

import android.content.Context;
import android.util.TypedValue;

public class AbViewUtil {

	public static float dip2px(Context context, float dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				context.getResources().getDisplayMetrics());
	}
}
