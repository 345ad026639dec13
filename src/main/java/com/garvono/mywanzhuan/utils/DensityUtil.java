/*
 * Converts dp to pixels with the display density, rounded to nearest: 7 dp at density 1.5 is 10.5,
 * and adding 0.5 then truncating gives 11.
 */
package com.garvono.mywanzhuan.utils;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp转成px
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
