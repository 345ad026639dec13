// Stand-in for Baidu push's PushManager: startWork binds at once, sending the app's push receiver
// (declared with ACTION_RECEIVE in the manifest) a user id and channel id made from the API key and
// the device's ANDROID_ID, always the same for the same pair.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/**
	 * loginType is ignored here; Baidu's startWork reads it to tell an API key from an access
	 * token.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String seed = apiKey + "/" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("error_code", 0);
		intent.putExtra("appid", apiKey);
		intent.putExtra("user_id", String.valueOf(seed.hashCode() & 0xffffffffL));
		intent.putExtra("channel_id", String.valueOf(("channel/" + seed).hashCode() & 0xffffffffL));
		intent.putExtra("request_id", "0");
		context.sendBroadcast(intent);
	}
}
