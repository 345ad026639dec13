package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.net.params.user.LoginParams;
import com.garvono.mywanzhuan.utils.GsonUtil;

/** Shared steps of the account tests. */
public abstract class AccountCase extends AppTestCase {
	private static int n;

	static String phone(String prefix) {
		return prefix + String.format("%04d", n++);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the next started activity, checks its class and returns its intent. */
	Intent opened(Class<?> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("mywanzhuan", Context.MODE_PRIVATE);
	}

	/** A launched app whose stored token is this one. */
	void launchedBefore(String token) {
		prefs().edit().putBoolean("fristlauncher", true).putBoolean("autologin", true).commit();
		ContentValues cv = new ContentValues();
		cv.put("token", token);
		DBManager.getInstance(app).insertUser(cv);
	}

	static String token(String phone, String password) throws Exception {
		LoginParams lp = new LoginParams();
		lp.setPhone(phone);
		lp.setPassword(password);
		return new GsonUtil().getData(post("User/login", lp), UserInfo.class).getToken();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A code that is not this one. */
	static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}
}
