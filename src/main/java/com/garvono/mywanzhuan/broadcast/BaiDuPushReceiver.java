/*
 * Receives the push service's bind callback, logs the outcome, and on success stores the returned
 * user id and channel id through DBManager.
 */
package com.garvono.mywanzhuan.broadcast;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garvono.mywanzhuan.db.DBManager;

/**
 * 百度推送：绑定成功后保存user id和channel id
 */
public class BaiDuPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		System.out.println("百度推送绑定 errorCode:" + errorCode + ",userId:" + userId + ",channelId:" + channelId);
		// A nonzero errorCode means the bind failed, so nothing is stored and no earlier record is
		// touched.
		if (errorCode == 0) {
			DBManager.getInstance(context).insertPushInfo(userId, channelId);
		}
	}
}
