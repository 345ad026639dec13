/*
 * Helpers for the account tests: unique phone numbers, the app's shared preferences, and a stored
 * token that makes the app start as already launched with auto-login on.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.db.DBManager;

/** Shared steps of the account tests. */
public abstract class AccountCase extends AppTestCase {
	private static int n;

	static String phone(String prefix) {
		// The first call with prefix 1550100 gives 15501000000; n is separate from AppTestCase's
		// counter.
		return prefix + String.format("%04d", n++);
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

	/** A code that is not this one. */
	static String wrong(String code) {
		// E.g. 000000 gives 111111, and anything else gives 000000.
		return code.equals("000000") ? "111111" : "000000";
	}
}
