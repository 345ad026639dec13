package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.stubserver.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** A user signed in through LoginActivity, and the screens the app opens from there. */
public abstract class SignedInCase extends AppTestCase {
	private static int n;
	protected String phone;
	protected StubServer.User user;
	/** Registers a fresh user with this balance on the server and signs in; returns MainActivity's intent. */
	protected Intent signIn(String balance) {
		phone = "139707" + String.format("%05d", ++n);
		user = server.addUser(phone, "pw1234", "nick" + n);
		synchronized (server) {
			user.balance = new BigDecimal(balance);
			user.qq = "8800" + n;
			user.alipay = phone + "@pay.example";
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.login_uid_edt).setText(phone);
		text(login, R.id.login_pwd_edt).setText("pw1234");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		return next(MainActivity.class);
	}

	/** Calls the server as the app does (form field p, DES-encrypted JSON) and returns its answer. */
	protected static JsonObject api(String path, Object... kv) throws Exception {
		Map<Object, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return JsonParser.parseString(post(path, m)).getAsJsonObject();
	}

	/** The next started activity of this class (others the app starts on the way are passed over). */
	protected Intent next(Class<?> cls) {
		for (Intent i; (i = nextActivity()) != null;) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** Starts the activity the app asked for. */
	protected <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	protected static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void assertText(String expected, Activity a, int id) {
		assertText(expected, a.findViewById(id));
	}

	/** The drawable was made from this resource. */
	protected static void assertDrawable(int res, Drawable d) {
		assertEquals(res, shadowOf(d).getCreatedFromResId());
	}

	protected static void assertText(String expected, View v) {
		assertEquals(expected, ((TextView) v).getText().toString());
	}
}
