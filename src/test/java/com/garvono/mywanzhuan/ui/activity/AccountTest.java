/*
 * Starts StartActivity with a stored token, logs in on LoginActivity and opens a screen with an
 * expired token. It checks the push binding, the toasts, the started activities and what the app
 * stores.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Auto-login at start, login, and the expired-token path. */
public class AccountTest extends AccountCase {
	@Test
	public void autoLoginBindsPushAndOpensMainWithTheServersUserInfo() throws Exception {
		String phone = phone("1550100");
		server.addUser(phone, "secret1", "小明");
		synchronized (server) {
			server.user(phone).balance = new BigDecimal("3.50");
		}
		// The token is obtained over the API, then stored as if from an earlier launch.
		launchedBefore(token(phone, "secret1"));
		Robolectric.buildActivity(StartActivity.class).setup();
		// Push binding finishes asynchronously; user_id appears once it has.
		waitFor(() -> DBManager.getInstance().queryPushInfo().get("user_id") != null);
		assertEquals(IMEI, DBManager.getInstance().queryPushInfo().get("imei"));
		assertNotNull(DBManager.getInstance().queryPushInfo().get("channel_id"));
		// Moves the looper clock 1.5 s so delayed posts run before MainActivity is expected.
		idleFor(1500);
		UserInfo info = opened(MainActivity.class).getExtras().getParcelable("userinfo");
		assertEquals("小明", info.getNickname());
		assertEquals(3.5f, info.getBalance(), 0.001f);
		assertEquals(phone, Constant.User.getPhone());
	}

	@Test
	public void unknownTokenAsksForLoginAndPushIdsOfAnotherDeviceAreReplacedAtStart() {
		DBManager db = DBManager.getInstance(app);
		db.insertPushInfo("u1", "c1");
		launchedBefore("no-such-token");
		Robolectric.buildActivity(StartActivity.class).setup();
		// Right after start, the stored ids are still the ones inserted above.
		assertEquals("u1", db.queryPushInfo().get("user_id"));
		idleFor(1500);
		waitForToast("请重新登陆");
		opened(LoginActivity.class);

		ContentValues cv = new ContentValues();
		cv.put("imei", "999");
		// Marks every push row as bound on another device.
		new DBHelper(app).getWritableDatabase().update("push", cv, null, null);
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(IMEI, db.queryPushInfo().get("imei"));// bound again for this device
		// The new binding replaced u1.
		assertNotEquals("u1", db.queryPushInfo().get("user_id"));
		opened(LoginActivity.class);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenOpensMainAndKeepsTheSession() {
		String phone = phone("1550101");
		server.addUser(phone, "secret1", "小红");
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.login_btn);
		// Empty fields are refused before any request, so the toast is checked at once without
		// waiting.
		assertEquals("手机号不能为空", lastToast());
		type(a, R.id.login_uid_edt, phone);
		click(a, R.id.login_btn);
		assertEquals("密码不能为空", lastToast());
		type(a, R.id.login_pwd_edt, "secret2");
		click(a, R.id.login_btn);
		// A wrong password needs the server's answer, hence the wait.
		waitForToast("手机号或密码错误");
		type(a, R.id.login_pwd_edt, "secret1");
		click(a, R.id.login_btn);
		UserInfo info = opened(MainActivity.class).getExtras().getParcelable("userinfo");
		assertEquals("小红", info.getNickname());
		assertTrue(a.isFinishing());
		assertNotNull(Constant.User.getToken());
		// The token is saved both in Constant.User and in the user table.
		assertEquals(Constant.User.getToken(), DBManager.getInstance().queryUser().get("token"));
		// Five task rows exist after login.
		assertEquals(5, DBManager.getInstance().queryTaskCount());
		assertEquals(phone, prefs().getString("userid", null));
		assertTrue(prefs().getBoolean("autologin", false));
		assertEquals(phone, Constant.User.getPhone());
	}

	@Test
	public void anExpiredTokenShowsTheServersMsgAndOpensLogin() {
		// A token the server does not know; TaskRecordActivity's request with it gets the expired
		// answer.
		Constant.User.setToken("expired-token");
		Robolectric.buildActivity(TaskRecordActivity.class).setup();
		waitForToast("登录已过期，请重新登陆");
		opened(LoginActivity.class);
	}
}
