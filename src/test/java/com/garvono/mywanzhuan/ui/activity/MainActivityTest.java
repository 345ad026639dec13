package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.service.FreshTaskService;

import org.junit.Test;

import java.net.URL;

public class MainActivityTest extends EarnCase {

	private static int icon(MainActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsClicksAndSwipesChangePageAndSelectedIcon() throws Exception {
		login();
		MainActivity a = main();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
		assertEquals(5, pager.getAdapter().getCount());
		a.findViewById(R.id.main_cash_img).performClick();
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(R.drawable.activity_main_cash_ing, icon(a, R.id.main_cash_img));
		assertEquals(R.drawable.main_discovery_btn_click_state, icon(a, R.id.main_discovery_img));
		swipe(pager, 300, 20);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.activity_main_personal_ing, icon(a, R.id.main_personal_img));
		assertEquals(R.drawable.main_cash_btn_click_state, icon(a, R.id.main_cash_img));
	}

	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, 100, 0));
		idleFor(2000);
	}

	@Test
	public void unreadNoticesPostNotificationAndCountInMoreTab() throws Exception {
		login();
		MainActivity a = main();
		TextView count = (TextView) a.findViewById(R.id.more_notify_txt);
		waitFor(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("3", count.getText().toString());
		assertEquals(3, Constant.User.getNotifyCount());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "notify_count".equals(i.getAction())));
		assertEquals("有3条新公告，赶快看看吧！", notice());
		// once read (the notice page marks them), none: no notification, no broadcast
		new URL("http://api.app-server.example/Notice/show_notice?token=" + Constant.User.getToken()).openStream().close();
		shadowOf(app).clearBroadcastIntents();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		main();
		waitFor(() -> Constant.User.getNotifyCount() == 0);
		assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "notify_count".equals(i.getAction())));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001));
	}

	@Test
	public void backOpensExitDialogAndExitStopsFreshTaskService() throws Exception {
		login();
		MainActivity a = main();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = shown(R.id.exit_exit_btn);
		exit.findViewById(R.id.exit_cancel_btn).performClick();
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit.findViewById(R.id.exit_exit_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(FreshTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tipDialogOpensOnFirstRunOnlyAndUnlocksAfterCountdown() throws Exception {
		login();
		main();
		Dialog tip = shown(R.id.tip_sure_btn);
		Button go = (Button) tip.findViewById(R.id.tip_sure_btn);
		waitFor(() -> go.getText().toString().startsWith("等等"));
		assertFalse(go.isEnabled());
		long end = System.currentTimeMillis() + 20000;
		while (!go.isEnabled() && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(200);
		}
		assertEquals("GO", go.getText().toString());
		go.performClick();
		assertFalse(tip.isShowing());
		main();
		assertNull(shown(R.id.tip_sure_btn));
	}
}
