/*
 * Shared helpers for screens: starting a service with optional extras and hiding the soft
 * keyboard.
 */
package com.garvono.mywanzhuan.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 各页面的基类
 */
public class BaseActivity extends BaseFragmentActivity {

	/**
	 * 启动指定服务
	 * 
	 * @param cls
	 *            服务
	 * @param bundle
	 *            数据对象
	 */
	protected void openService(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the service with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startService(intent);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With nothing focused, the decor view's window token is used instead, so the call still
		// targets this window.
		imm.hideSoftInputFromWindow(focus == null ? getWindow().getDecorView().getWindowToken()
				: focus.getWindowToken(), 0);
	}
}
