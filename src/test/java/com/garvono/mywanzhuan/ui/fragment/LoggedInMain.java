package com.garvono.mywanzhuan.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;
import com.garvono.mywanzhuan.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A new user logs in on LoginActivity and MainActivity opens with the intent it fires. */
public abstract class LoggedInMain extends AppTestCase {
	private static int n;
	protected String phone;
	protected Intent mainIntent;
	protected ActivityController<MainActivity> mainCtl;
	protected MainActivity main;

	protected MainActivity login() {
		phone = String.format("18080%06d", ++n);
		server.addUser(phone, "123456", "玩家" + n);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_uid_edt)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edt)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		mainIntent = nextActivity();
		return openMain();
	}

	protected MainActivity openMain() {
		mainCtl = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		return main = mainCtl.get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the activity the app started last, with its intent. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent i = nextActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Fetches a page as a WebView would. */
	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
