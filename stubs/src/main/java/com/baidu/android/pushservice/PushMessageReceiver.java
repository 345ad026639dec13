// Stand-in for Baidu push's PushMessageReceiver: turns the bind broadcast sent by
// PushManager.startWork into an onBind call.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every intent is taken as a bind here; Baidu's receiver also delivers messages and unbind
		// results.
		onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("appid"),
				intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
				intent.getStringExtra("request_id"));
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);
}
