package com.lanbelia.android.utils;

import android.content.Context;

/**
 * dp和px换算
 */
public class MeasureUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5, which becomes
		// 5.
		return (int) (dp * density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Same rounding: 5px at density 1.5 is 3.33, which becomes 3.
		return (int) (px / density + 0.5f);
	}
}
