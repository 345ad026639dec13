/*
 * Each pass idles the looper for 300 ms of clock time, sleeps 100 ms of wall time for HTTP
 * threads, and then builds any activity started meanwhile.
 */
package com.garvono.mywanzhuan;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the stub server, launches the manifest's LAUNCHER activity on
 * this device, follows the activities it starts until nothing moves for 3 s of looper time, and prints the
 * screen it ends on and the toasts it showed. Left out of the default test run (pom.xml).
 */
public class Launch extends AppTestCase {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity screen = null;
		// quiet counts passes with no new start and a build resets it, so the loop ends after 10
		// passes, 3000 ms of looper time, since the last activity.
		for (int quiet = 0; quiet < 10; quiet++) {
			if (intent != null) {
				// The first pass always builds, since intent starts as the launcher intent, so
				// screen is never null below.
				screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
				quiet = 0;
			}
			idleFor(300);
			Thread.sleep(100);// HTTP answers arrive from other threads
			intent = nextActivity();
			name = intent == null ? null : intent.getComponent().getClassName();
		}
		System.out.println("screen: " + screen.getClass().getName());
		for (Toast t : shadowOf(app).getShownToasts()) {
			// Reads the toast shadow's private text field by reflection.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(t), "text"));
		}
	}
}
