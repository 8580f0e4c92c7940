package com.lanbelia.healthmanager.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算成像素
 */
public class DimensionPixelUtil {

	/**
	 * @param unit TypedValue.COMPLEX_UNIT_*，例如COMPLEX_UNIT_DIP
	 * @param value 该单位下的数值
	 * @return 像素值
	 */
	public static float getDimensionPixelSize(int unit, float value, Context context) {
		// The result is not rounded: 16 dip at density 1.5 gives 24.0. Round or cast as the caller
		// needs.
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
