/*
 * Runs once per process before any screen: primes DeviceInfoUtil, records the image cache
 * directory and initializes the shared ImageLoader with default settings.
 */
package com.garvono.mywanzhuan.global;

import android.app.Application;

import com.garvono.mywanzhuan.utils.DeviceInfoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApplication extends Application {
	/** 图片缓存目录，更多页的清除缓存清空它 */
	public static File cacheDir;

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceInfoUtil.getInstance(this);
		cacheDir = StorageUtils.getCacheDirectory(this);
		// ImageLoader must be initialized before any image is displayed, so this belongs in
		// onCreate.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}
}
