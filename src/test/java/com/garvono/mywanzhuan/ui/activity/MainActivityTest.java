/*
 * Tests for MainActivity's shell. The five-page ViewPager follows both tab clicks and swipes, and
 * only the selected tab shows its active icon. Back opens an exit dialog instead of finishing.
 * Exit finishes the activity and stops FreshTaskService. A tip dialog appears only on the first
 * run and keeps its button locked during a countdown.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.service.FreshTaskService;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

	/**
	 * The shadow records which resource id the ImageView's drawable was built from, so icons can
	 * be compared by id.
	 */
	private static int icon(MainActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsClicksAndSwipesChangePageAndSelectedIcon() throws Exception {
		signIn("0");
		MainActivity a = main();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
		// The cash tab is page 2, counting from 0.
		assertEquals(5, pager.getAdapter().getCount());
		a.findViewById(R.id.main_cash_img).performClick();
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(R.drawable.activity_main_cash_ing, icon(a, R.id.main_cash_img));
		assertEquals(R.drawable.main_discovery_btn_click_state, icon(a, R.id.main_discovery_img));
		// Dragging left from x 300 to 20 moves one page forward, from 2 to 3.
		swipe(pager, 300, 20);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.activity_main_personal_ing, icon(a, R.id.main_personal_img));
		assertEquals(R.drawable.main_cash_btn_click_state, icon(a, R.id.main_cash_img));
	}

	/**
	 * Sends a down event, ten moves 10 ms apart, each a tenth of the way, then an up event at 110
	 * ms. From 300 to 20 the moves land at 272, 244, and so on down to 20. idleFor(2000) lets the
	 * page settle.
	 */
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
	public void backOpensExitDialogAndExitStopsFreshTaskService() throws Exception {
		signIn("0");
		MainActivity a = main();
		// A full down-and-up back press must open the dialog rather than finish the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		Dialog exit = shown(R.id.exit_exit_btn);
		exit.findViewById(R.id.exit_cancel_btn).performClick();
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());
		// The second back press goes straight to onKeyDown. The test then clicks exit on the
		// dialog reference found earlier.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit.findViewById(R.id.exit_exit_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(FreshTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tipDialogOpensOnFirstRunOnlyAndUnlocksAfterCountdown() throws Exception {
		signIn("0");
		main();
		Dialog tip = shown(R.id.tip_sure_btn);
		Button go = (Button) tip.findViewById(R.id.tip_sure_btn);
		waitFor(() -> go.getText().toString().startsWith("等等"));
		assertFalse(go.isEnabled());
		// Polls for up to 20 s of wall time. waitFor(() -> true) runs pending work before each 200
		// ms sleep, so the countdown can reach GO.
		long end = System.currentTimeMillis() + 20000;
		while (!go.isEnabled() && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(200);
		}
		assertEquals("GO", go.getText().toString());
		go.performClick();
		assertFalse(tip.isShowing());
		// A second MainActivity must not show the tip again.
		main();
		assertNull(shown(R.id.tip_sure_btn));
	}
}
