/*
 * Central check for the expired-login reply: callers pass any parsed reply, and on the matching
 * code it shows the server message and opens the login screen.
 */
package com.garvono.mywanzhuan.exception;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;

/**
 * 服务器返回的用户异常：登录失效（C_01301）时提示并跳到登录页
 */
public class ServerException {
	private static final String USER_EXPIRED = "C_01301";
	private static ServerException instance = new ServerException();

	public static ServerException getInstance() {
		return instance;
	}

	/**
	 * @return 已处理登录失效时为true，否则（包括entity为null）为false
	 */
	public boolean userException(BaseEntity entity, Context context) {
		// The constant comes first in equals, so a null result code just yields false.
		if (entity == null || !USER_EXPIRED.equals(entity.getResult_code())) {
			return false;
		}
		Toast.makeText(context, entity.getMsg(), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, LoginActivity.class);
		// Needed because context may be a non-Activity context, and starting an activity from one
		// without this flag fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
