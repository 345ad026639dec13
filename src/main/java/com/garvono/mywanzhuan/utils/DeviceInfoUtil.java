/*
 * Lazily created singleton that keeps the application context and reads the device id and the
 * app's version name from system services.
 */
package com.garvono.mywanzhuan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息：设备号、版本名
 */
public class DeviceInfoUtil {
	private static DeviceInfoUtil instance;
	private Context context;

	private DeviceInfoUtil(Context context) {
		// The application context is kept, so the singleton never holds on to the Activity it was
		// made from.
		this.context = context.getApplicationContext();
	}

	public static DeviceInfoUtil getInstance(Context context) {
		// Not synchronized; the first context given wins and later ones are ignored.
		if (instance == null) {
			instance = new DeviceInfoUtil(context);
		}
		return instance;
	}

	/**
	 * 还没有用getInstance(Context)创建时为null
	 */
	public static DeviceInfoUtil getInstance() {
		return instance;
	}

	/**
	 * 设备号，取不到时为null
	 */
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
