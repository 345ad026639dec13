/*
 * Checks the update flow. A start-up version check records a newer version in Constant.App, and
 * the next screen that sees it (login or main) shows the update dialog. The system properties
 * stub.version and stub.version.log make the stub server report that version; they are cleared in
 * finally so other tests see none. message reads the dialog's text.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The update found at start, offered on the next screen. */
public class UpdateTest extends AccountCase {

	static String message(Dialog d) {
		return text(d.findViewById(R.id.exit_message_txt));
	}

	@Test
	public void aNewerVersionFoundAtStartIsOfferedOnLoginThenDownloadedAndInstalled() {
		// Setting fristlauncher to true sends the splash on to login instead of the guide.
		prefs().edit().putBoolean("fristlauncher", true).commit();
		System.setProperty("stub.version", "9.9");
		System.setProperty("stub.version.log", "新的大转盘");
		try {
			Robolectric.buildActivity(StartActivity.class).setup();
			// The stub compares dotted parts and finds 9.9 newer than the app's 1.0 (9 > 1). It
			// answers with the download address and the log, and the test waits until the app has
			// set isAllowUpgrade.
			waitFor(Constant.App::isAllowUpgrade);
		} finally {
			System.clearProperty("stub.version");
			System.clearProperty("stub.version.log");
		}
		// This is the stub's default address, because stub.version.download is not set.
		assertEquals("http://api.app.example/download/wanzhuan.apk", Constant.App.getAddress());
		idleFor(1500);
		Activity login = Robolectric.buildActivity(LoginActivity.class, opened(LoginActivity.class)).setup().get();
		assertEquals("当前有可更新版本，需要您更新到新版本后才可继续操作", lastToast());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本，立即更新吗\n\n新的大转盘", message(d));

		// Storage is marked mounted before the update is accepted, since the apk is written under
		// the external storage directory. In this dialog exit_cancel_btn is the button that
		// accepts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.findViewById(R.id.exit_cancel_btn).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		// The install intent arrives only after the download finishes off the main thread, so the
		// test polls. The one-element array lets the lambda keep the intent it found.
		waitFor(() -> (install[0] = nextActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "WanZhuan/WangZhuan.apk"), apk);
		// 8192 bytes is the body the stub serves when stub.download.file is unset, so the whole
		// file was saved.
		assertEquals(8192, apk.length());
		assertTrue(login.isFinishing());
		waitFor(() -> !download.isShowing());
	}

	@Test
	public void cancellingTheUpdateOnMainClosesIt() {
		// The upgrade flag and log are set directly, with no server check. A notify count of -1 is
		// never a real count, so the final wait shows that the main screen still fetched the count
		// after the dialog closed it.
		Constant.App.setAllowUpgrade(true);
		Constant.App.setLOG("修复了一些问题");
		Bundle b = new Bundle();
		b.putParcelable("userinfo", new UserInfo());
		Constant.User.setNotifyCount(-1);
		new SharedPreferencesHelper(app).putBoolean("tipsfristshow", true);
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtras(b))
				.create().get();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本，立即更新吗\n\n修复了一些问题", message(d));
		// On main, exit_exit_btn declines the update and finishes the activity.
		d.findViewById(R.id.exit_exit_btn).performClick();
		assertTrue(main.isFinishing());
		waitFor(() -> Constant.User.getNotifyCount() != -1);
	}
}
