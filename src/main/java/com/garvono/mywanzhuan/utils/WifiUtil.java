/*
 * Reads the MAC address the Wi-Fi service reports for the current connection.
 */
package com.garvono.mywanzhuan.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtil {
	/**
	 * WIFI网卡的MAC地址
	 */
	public static String getWifiMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}
}
