/*
 * Robolectric tests for the ad screen, run against the stub server. Each test signs in and builds
 * MainActivity. It turns a Discover entry into the Intent that entry would start, then builds
 * AdsActivity from that Intent. Mode 1 pays when the ad in the dialog is tapped. Modes 2 and 3 add
 * one percent of progress per show or per closed popup. After that, each mode stays locked until
 * the server's next time. The Discover tab keeps that next time, so a later opening from the same
 * MainActivity starts locked.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.PushType;
import com.garvono.mywanzhuan.ui.activity.game.LotteryGameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsActivityTest extends AppTestCase {
	/**
	 * Indexed by mode minus one, so mode 1 opens from the type-1 image and mode 3 from the type-3
	 * image.
	 */
	private static final int[] ENTRIES = { R.id.discovery_ads_type1_img, R.id.discovery_ads_type2_img, R.id.discovery_ads_type3_img };
	private MainActivity main;

	private Intent open(int id) {
		return open(main, id);
	}

	/**
	 * Signs in and builds MainActivity only on the first call. A second call in the same test
	 * reuses it, so the Intent carries whatever the Discover tab learned since. setup() runs the
	 * activity through create, start and resume.
	 */
	private ActivityController<AdsActivity> ads(int mode) throws Exception {
		if (main == null) {
			signIn("0");
			main = main();
		}
		return Robolectric.buildActivity(AdsActivity.class, open(ENTRIES[mode - 1])).setup();
	}

	/**
	 * The ad is drawn inside the most recent dialog. Clicking the first child of its content view
	 * stands for a tap on the ad.
	 */
	private static void tapAd() {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	@Test
	public void discoverEntriesOpenAdsWithServerPushTypesLotteryAndFresh() throws Exception {
		signIn("0");
		main = main();
		for (int m = 1; m <= 3; m++) {
			Intent i = open(ENTRIES[m - 1]);
			assertEquals(AdsActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(m, i.getIntExtra("ads_mode", 0));
			PushType p = i.getParcelableExtra("ads_type");
			assertEquals(m, p.getId());
			// The expected interval and award per mode are those the stub server sends for push
			// types 1 to 3. For m = 2 that is 30 and 0.1.
			assertEquals(new int[] { 1800, 30, 600 }[m - 1], p.getInterval());
			assertEquals(new float[] { 0.02f, 0.1f, 0.2f }[m - 1], p.getAward(), 0);
			assertEquals(0, p.getCounted());
		}
		assertEquals(LotteryGameActivity.class.getName(), open(R.id.discovery_lottery_layout).getComponent().getClassName());
		assertEquals(FreshActivity.class.getName(), open(R.id.discovery_fresh_layout).getComponent().getClassName());
	}

	@Test
	public void clickAdPaysAwardAndStartStaysLockedUntilNextTime() throws Exception {
		ActivityController<AdsActivity> c = ads(1);
		AdsActivity a = c.get();
		waitForToast("正在加载");
		assertEquals("点击开始赚钱吧", text(a, R.id.ads_interval_txt));
		a.findViewById(R.id.ads_open_btn).performClick();
		assertEquals("点击广告就可以加钱哦", lastToast());
		tapAd();
		waitForToast("结算成功,您现在赚了0.02元");
		assertEquals("0.02", user.balance.toString());
		assertEquals(0.02f, lastMoney(), 0);
		assertEquals("您现在共赚了0.02元", notice());
		assertFalse(a.findViewById(R.id.ads_open_btn).isEnabled());
		String next = text(a, R.id.ads_interval_txt);
		assertTrue(next, next.startsWith("下次开始间隔时间：\n20"));
		// a second tap before the next time: the server answers 0000 and nothing changes
		int toasts = ShadowToast.shownToastCount();
		tapAd();
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("0.02", user.balance.toString());
		c.destroy();
		// update_ads_type reached the Discover tab: the next opening carries the next time
		AdsActivity b = ads(1).get();
		assertFalse(b.findViewById(R.id.ads_open_btn).isEnabled());
		assertEquals(next, text(b, R.id.ads_interval_txt));
	}

	@Test
	public void displayAdAddsOnePercentPerShowAndNoneBeforeTheNextTime() throws Exception {
		ActivityController<AdsActivity> c = ads(2);
		AdsActivity a = c.get();
		waitFor(() -> "1%".equals(text(a, R.id.ads_pro_txt)));
		assertEquals(1, ((ProgressBar) a.findViewById(R.id.ads_pro)).getProgress());
		idleFor(30000); // the next show comes before the server's next time: nothing changes
		settle();
		assertEquals("1%", text(a, R.id.ads_pro_txt));
		c.destroy();
	}

	@Test
	public void closingPopupAdAddsOnePercentAndLocksUntilTheNextTime() throws Exception {
		ActivityController<AdsActivity> c = ads(3);
		AdsActivity a = c.get();
		a.findViewById(R.id.ads_open_btn).performClick();
		assertEquals("正在加载", lastToast());
		// Dismissing the dialog is what counts as closing the popup ad.
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> "1%".equals(text(a, R.id.ads_pro_txt)));
		assertFalse(a.findViewById(R.id.ads_open_btn).isEnabled());
		assertTrue(text(a, R.id.ads_interval_txt).startsWith("下次开始间隔时间：\n20"));
		c.destroy();
	}
}
