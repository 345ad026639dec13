package com.garvono.mywanzhuan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.stubserver.StubServer;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the device's part (phone state granted, a device id), fresh singletons for
 * each test's application, the stub server, and waiting for the HTTP thread while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	public static final String IMEI = "860000000000001";
	protected Application app;
	protected StubServer server;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Statics outlive a test; the app's singletons must hold this test's application.
		setStatic(DBManager.class, "dbManager", null);
		setStatic(DeviceInfoUtil.class, "instance", null);
		DeviceInfoUtil.getInstance(app);
		server = StubServer.ensureStarted();
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Posts params to the stub server as the app does (form field p, DES-encrypted JSON); returns the answer. */
	protected static String post(String path, Object params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("p=" + URLEncoder.encode(Des2.toDESParams(params), "UTF-8")).getBytes());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	/** The next activity the application was asked to start, or null. */
	protected Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}
}
