/*
 * Checks where the splash leads: to the guide on first launch, to login on later launches without
 * auto-login, and to nothing but a toast when the device id is null. launch builds StartActivity
 * and advances the clock past its delay. assertOpens compares the next started activity with the
 * expected class. The preference keys fristlauncher and autologin link the guide's button to later
 * launches.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartGuideTest extends AppTestCase {

	/** Starts the splash and lets its 1500 ms animation end. */
	private Activity launch() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		idleFor(1500);
		return start;
	}

	private void assertOpens(Class<?> cls) {
		Intent next = nextActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseStartButtonOpensLogin() {
		assertTrue(launch().isFinishing());
		assertOpens(GuideActivity.class);

		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_dots_layout);
		assertEquals(3, pager.getAdapter().getCount());
		// For each of the 3 pages exactly one dot is enabled, the one at the page's index. For
		// example, on page 1 dots 0 and 2 are disabled.
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);// where a swipe lands
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page, dots.getChildAt(i).isEnabled());
			}
		}
		guide.findViewById(R.id.guide_start_btn).performClick();
		// The start button stores fristlauncher = true, and a later launch reads it to skip the
		// guide, as the second test relies on.
		assertTrue(new SharedPreferencesHelper(app).getBoolean("fristlauncher"));
		assertTrue(guide.isFinishing());
		assertOpens(LoginActivity.class);
	}

	@Test
	public void laterLaunchWithoutAutoLoginOpensLoginAndWithoutDeviceIdOnlyTells() {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(app);
		sph.putBoolean("fristlauncher", true);
		sph.putBoolean("autologin", false);
		assertTrue(launch().isFinishing());
		assertOpens(LoginActivity.class);

		// With no device id the splash neither finishes nor opens anything, even with
		// fristlauncher set; it only shows the toast.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		assertFalse(launch().isFinishing());
		assertNull(nextActivity());
		assertEquals("获取设备号失败(:\n请允许玩赚获取设手机备号", lastToast());
	}
}
