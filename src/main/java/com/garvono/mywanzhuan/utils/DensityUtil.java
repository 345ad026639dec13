package com.garvono.mywanzhuan.utils;

import android.content.Context;

public class DensityUtil {
	/**
	 * px转成dp
	 */
	public static int pxToDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
