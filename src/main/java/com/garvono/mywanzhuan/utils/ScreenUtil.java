/*
 * Returns the display metrics of the context's resources, holding screen width, height and
 * density.
 */
package com.garvono.mywanzhuan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
	/**
	 * 屏幕参数（宽高、密度）
	 */
	public static DisplayMetrics getScreenParams(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
