/*
 * Thin wrapper over one private preferences file; each put or remove is committed synchronously,
 * and getters return fixed defaults for missing keys.
 */
package com.garvono.mywanzhuan.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置，每次写入立即保存
 */
public class SharedPreferencesHelper {
	private static final String NAME = "mywanzhuan";
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to storage on the calling thread before returning.
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		// A missing key returns -1, so it cannot be told apart from a stored -1.
		return sp.getInt(key, -1);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * 每次写入都已保存，这里无需再提交
	 */
	public void close() {
	}
}
