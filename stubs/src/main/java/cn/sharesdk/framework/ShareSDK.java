// Stand-in for ShareSDK's entry class (no registry serves ShareSDK): init/stop do nothing,
// getPlatform hands out a Platform whose shares and follows report success.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
