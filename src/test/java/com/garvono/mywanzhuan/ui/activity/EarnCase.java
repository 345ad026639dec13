package com.garvono.mywanzhuan.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.params.user.LoginParams;
import com.garvono.mywanzhuan.stubserver.StubServer;
import com.garvono.mywanzhuan.utils.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Base of the issue-6 screens' tests: a new user logged in as LoginActivity leaves one (token, phone, task count in the DB). */
public abstract class EarnCase extends AppTestCase {
	private static int n;
	protected StubServer.User user;
	protected UserInfo info;

	protected void login() throws Exception {
		String phone = "1660006" + String.format("%04d", ++n);
		user = server.addUser(phone, "pw" + n, "u" + n);
		LoginParams lp = new LoginParams();
		lp.setPhone(phone);
		lp.setPassword("pw" + n);
		info = new GsonUtil().getData(post("User/login", lp), UserInfo.class);
		Constant.User.setToken(info.getToken());
		Constant.User.setPhone(phone);
		Constant.User.setTaskStart(false);
		setTask(info.getNewbie_task());
	}

	/** Newbie tasks left, on the server and as login stores them. */
	protected void setTask(int count) {
		synchronized (server) {
			user.newbieTask = count;
		}
		ContentValues cv = new ContentValues();
		cv.put("token", Constant.User.getToken());
		cv.put("task", count);
		DBManager.getInstance(app).insertUser(cv);
	}

	/** MainActivity as LoginActivity opens it. */
	protected MainActivity main() {
		Intent i = new Intent(app, MainActivity.class).putExtra("userinfo", info);
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	/** Clicks an entry until its screen opens (some load what they hand on first). */
	protected Intent open(Activity a, int id) {
		Intent[] out = new Intent[1];
		waitFor(() -> {
			a.findViewById(id).performClick();
			return (out[0] = nextActivity()) != null;
		});
		return out[0];
	}

	/** The totalmoney of the latest updatemoney broadcast, or -1. */
	protected float lastMoney() {
		float m = -1;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("updatemoney".equals(i.getAction())) {
				m = i.getFloatExtra("totalmoney", -1);
			}
		}
		return m;
	}

	/** The text of the app's notification (NotifyHelper posts one at a time). */
	protected String notice() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getNotification(1001)).getContentText().toString();
	}

	/** Runs the main looper for a second: for answers that should change nothing. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The showing dialog that holds this view id, or null. */
	protected static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}
}
