package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.service.FreshTaskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class FreshTaskTest extends EarnCase {
	private static final int[] LAYOUTS = { R.id.fresh_guide_layout, R.id.fresh_share_layout, R.id.fresh_game_layout,
			R.id.fresh_task_layout, R.id.fresh_cash_layout };
	private static final int[] MARKS = { R.id.fresh_guide_txt, R.id.fresh_share_txt, R.id.fresh_game_txt,
			R.id.fresh_task_txt, R.id.fresh_cash_txt };
	private ServiceController<FreshTaskService> service;

	private FreshActivity fresh() {
		return Robolectric.buildActivity(FreshActivity.class).setup().get();
	}

	/** Runs the next command the app sent to FreshTaskService in the one running service. */
	private void deliver() {
		if (service == null) {
			service = Robolectric.buildService(FreshTaskService.class).create();
		}
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
	}

	private void command(int action, String flag) {
		app.startService(new Intent(app, FreshTaskService.class).putExtra("fresh_action", action).putExtra(flag, true));
		deliver();
	}

	/** Starts the current task from FreshActivity and runs the start in the service. */
	private void start(int task) {
		fresh().findViewById(LAYOUTS[task]).performClick();
		assertEquals("任务开始", lastToast());
		deliver();
	}

	/** Runs the end command the app sent and waits for the award. */
	private void paid(int left) {
		deliver();
		waitFor(() -> DBManager.getInstance(app).queryTaskCount() == left);
		assertEquals("新手任务完成,您现在赚了0.1元", lastToast());
		assertEquals(left, user.newbieTask);
		assertFalse(Constant.User.isTaskStart());
	}

	@Test
	public void tasksAreMarkedFromTheStoredCountAndOnlyTheCurrentStartsOnce() throws Exception {
		login();
		setTask(3);
		FreshActivity f = fresh();
		String[] marks = { "已完成", "已完成", "", "未完成", "未完成" };
		for (int i = 0; i < 5; i++) {
			assertEquals(marks[i], text(f, MARKS[i]));
			assertEquals(i == 2, f.findViewById(LAYOUTS[i]).isEnabled());
		}
		f.findViewById(R.id.fresh_game_layout).performClick();
		assertEquals("任务开始", lastToast());
		assertEquals("进行中", text(f, R.id.fresh_game_txt));
		assertEquals(View.VISIBLE, f.findViewById(R.id.fresh_gameTip_txt).getVisibility());
		Intent begun = shadowOf(app).getNextStartedService();
		assertEquals(3, begun.getIntExtra("fresh_action", 0));
		assertTrue(begun.getBooleanExtra("fresh_start", false));
		f.findViewById(R.id.fresh_game_layout).performClick();
		assertEquals("任务已经开始啦，按照提示步骤即可完成咯", lastToast());
		assertNull(shadowOf(app).getNextStartedService());
		FreshActivity again = fresh();
		assertEquals("进行中", text(again, R.id.fresh_game_txt));
		assertEquals(View.VISIBLE, again.findViewById(R.id.fresh_gameTip_txt).getVisibility());

		setTask(0);
		FreshActivity done = fresh();
		for (int i = 0; i < 5; i++) {
			assertEquals("已完成", text(done, MARKS[i]));
			assertFalse(done.findViewById(LAYOUTS[i]).isEnabled());
		}
	}

	@Test
	public void guideEndsAfterTheNotifyCountdownAndPaysOneTenth() throws Exception {
		login();
		start(0);
		Intent guide = nextActivity();
		assertEquals(NotifyActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(102, guide.getIntExtra("mode", 0));
		Robolectric.buildActivity(NotifyActivity.class, guide).setup();
		waitForToast("任务结束");
		paid(4);
		assertEquals("0.10", user.balance.toString());
		assertEquals(0.1f, lastMoney(), 0);
	}

	@Test
	public void shareGameAndCashEndEventsFinishTheirTasks() throws Exception {
		login();
		setTask(4);
		start(1);
		MainActivity main = main();
		main.findViewById(R.id.more_share_qqzone_layout).performClick();
		waitForToast("分享成功");
		paid(3);

		start(2);
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, open(main, R.id.discovery_ads_type3_img)).setup().get();
		ads.findViewById(R.id.ads_open_btn).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		waitForToast("任务结束");
		paid(2);

		setTask(1);
		start(4);
		synchronized (server) {
			user.balance = new BigDecimal("10.00");
		}
		waitFor(() -> text(main, R.id.cash_explain_txt).startsWith("说明"));
		ChargeActivity cash = Robolectric.buildActivity(ChargeActivity.class, open(main, R.id.cash_phone_layout)).setup().get();
		((EditText) cash.findViewById(R.id.charge_money_edt)).setText("10");
		cash.findViewById(R.id.charge_sure_btn).performClick();
		waitFor(cash::isFinishing);
		paid(0);
	}

	@Test
	public void anEndForAnotherTaskOrWithoutAStartDoesNothing() throws Exception {
		login();
		command(5, "fresh_end");
		command(5, "fresh_start");
		command(4, "fresh_end");
		settle();
		assertEquals(5, user.newbieTask);
		assertEquals(5, DBManager.getInstance(app).queryTaskCount());
		command(5, "fresh_end");
		waitFor(() -> user.newbieTask == 4);
	}
}
