/*
 * Base for the Robolectric tests. Before each test it grants phone-state permission, gives the
 * shadow telephony service a fixed device id, rebuilds the app's singletons around this test's
 * application and gets the stub server; after each test it clears the properties that make the
 * server misbehave. Helpers call the server directly the way the app does and drive screens by
 * view id. They run the main looper until answers from HTTP threads arrive, and signIn logs a
 * fresh user in through LoginActivity, keeping phone, user and mainIntent for the test.
 */
package com.garvono.mywanzhuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.params.user.LoginParams;
import com.garvono.mywanzhuan.stubserver.StubServer;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;
import com.garvono.mywanzhuan.ui.activity.MainActivity;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;
import com.garvono.mywanzhuan.utils.GsonUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the device's part (phone state granted, a device id), fresh singletons for
 * each test's application, the stub server, waiting for the HTTP thread while the main looper runs, and a
 * user logged in as the login screen does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * The device id the shadow telephony service reports, so DeviceInfoUtil.getIMEI returns it in
	 * every test.
	 */
	public static final String IMEI = "860000000000001";
	protected Application app;
	protected StubServer server;
	/**
	 * Static, so numbers keep rising across all tests in the run and each signIn gets an unused
	 * phone.
	 */
	private static int n;
	/** The user signIn made, and the MainActivity intent its login fired. */
	protected String phone;
	protected StubServer.User user;
	protected Intent mainIntent;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Statics outlive a test; the app's singletons must hold this test's application.
		setStatic(DBManager.class, "dbManager", null);
		setStatic(DeviceInfoUtil.class, "instance", null);
		// Recreated at once, so DeviceInfoUtil.getInstance() without a context is non-null during
		// the test.
		DeviceInfoUtil.getInstance(app);
		server = StubServer.ensureStarted();
	}

	/** The stub server answers every path again, with all its exchange types. */
	@After
	public void serverUp() {
		// Tests set these properties to make the server fail; clearing them after every test keeps
		// one test's setting out of the next.
		System.clearProperty("stub.down");
		System.clearProperty("stub.garbled");
		System.clearProperty("stub.exchange.types");
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// This works on private fields too; a wrong name throws NoSuchFieldException, and a null
		// value clears the static.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Posts params to the stub server as the app does (form field p, DES-encrypted JSON); returns the answer. */
	protected static String post(String path, Object params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		c.setDoOutput(true);
		// URL-encoding is needed because Base64 text can hold +, / and =; if encryption fails, the
		// field is sent empty.
		c.getOutputStream().write(("p=" + URLEncoder.encode(Des2.toDESParams(params), "UTF-8")).getBytes());
		// An error status makes getInputStream throw, so a failing server shows up here as an
		// exception.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Calls the server as the app does and returns its answer. */
	protected static JsonObject api(String path, Object... kv) throws Exception {
		// Pairs are key, value, key, value, and an odd count throws
		// ArrayIndexOutOfBoundsException. LinkedHashMap keeps the given order, e.g. api("x",
		// "token", "t", "id", 3) sends {"token":"t","id":3}.
		Map<Object, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return JsonParser.parseString(post(path, m)).getAsJsonObject();
	}

	/** Logs in over the API, as another phone would; returns the new token. */
	protected static String token(String phone, String password) throws Exception {
		LoginParams lp = new LoginParams();
		lp.setPhone(phone);
		lp.setPassword(password);
		// An answer that is not JSON makes getData return null, and this line then throws
		// NullPointerException.
		return new GsonUtil().getData(post("User/login", lp), UserInfo.class).getToken();
	}

	/** Registers a fresh user with this balance on the server and logs in on LoginActivity; returns MainActivity's intent. */
	protected Intent signIn(String balance) {
		// The first call in a run gives 13970700001; five padded digits keep the number 11 long.
		phone = "139707" + String.format("%05d", ++n);
		user = server.addUser(phone, "pw1234", "nick" + n);
		// Changed under the server's lock, as AccountTest does, because the server answers on its
		// own threads.
		synchronized (server) {
			user.balance = new BigDecimal(balance);
			user.qq = "8800" + n;
			user.alipay = phone + "@pay.example";
		}
		Constant.User.setTaskStart(false);// a new process
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_uid_edt, phone);
		type(login, R.id.login_pwd_edt, "pw1234");
		click(login, R.id.login_btn);
		// Login finishes only after the server's answer, which waitFor lets through by running the
		// looper.
		waitFor(login::isFinishing);
		return mainIntent = opened(MainActivity.class);
	}

	/** MainActivity as the login opened it. */
	protected MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
	}

	/** Waits for the next started activity, checks its class and returns its intent. */
	protected Intent opened(Class<?> cls) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes what it returns, so each call takes the next start in
		// order; the array carries the intent out of the lambda.
		waitFor(() -> (next[0] = nextActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the activity the app opened. */
	protected <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, opened(cls)).setup().get();
	}

	/** Clicks an entry until its screen opens (some load what they hand on first). */
	protected Intent open(Activity a, int id) {
		Intent[] out = new Intent[1];
		// Each pass clicks once, then waitFor runs the looper and sleeps 20 ms before checking
		// again, so the entry can be clicked several times.
		waitFor(() -> {
			click(a, id);
			return (out[0] = nextActivity()) != null;
		});
		return out[0];
	}

	protected static void click(Activity a, int id) {
		// The click listener runs synchronously; an id absent from the layout throws
		// NullPointerException.
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The drawable was made from this resource. */
	protected static void assertDrawable(int res, Drawable d) {
		assertEquals(res, shadowOf(d).getCreatedFromResId());
	}

	/** The showing dialog that holds this view id, or null. */
	protected static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Shown dialogs stay in the list after dismissal, so isShowing filters them out; the
			// first match wins.
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** The totalmoney of the latest updatemoney broadcast, or -1. */
	protected float lastMoney() {
		float m = -1;
		// Broadcasts are scanned oldest first, so the last match wins; a missing extra also reads
		// as -1.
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
		// Reads notification 1001; with none posted, this throws NullPointerException.
		return shadowOf(shadowOf(nm).getNotification(1001)).getContentText().toString();
	}

	/** Runs the main looper for a second: for answers that should change nothing. */
	protected static void settle() {
		// Measured in wall time, so background threads get a real second while the looper is idled
		// every 20 ms.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 s of wall time with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs every task due on the paused main looper; the sleep that follows lets HTTP
			// threads post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on, ending animations and delayed posts. */
	protected static void idleFor(long millis) {
		// Unlike waitFor it does not sleep, so it only runs work already queued or delayed on the
		// main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		// Only the latest toast counts: a matching toast followed by another one never satisfies
		// this.
		waitFor(() -> text.equals(lastToast()));
	}

	/** The next activity the application was asked to start, or null. */
	protected Intent nextActivity() {
		// Each call removes the intent it returns from the queue.
		return shadowOf(app).getNextStartedActivity();
	}
}
