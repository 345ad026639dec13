/*
 * Walks the five newbie tasks in order: guide, share, game, task and cash. FreshActivity shows
 * each earlier task as done and only the current one tappable. Robolectric only records the
 * commands the app sends to FreshTaskService, so deliver replays each recorded Intent into one
 * long-lived service instance. A tap sends a start command, the task's own event sends an end
 * command, and the end pays 0.1. The remaining count drops from 5 to 0 in both the local database
 * and the server user.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.ClearMoneyHelper;
import com.garvono.mywanzhuan.service.FreshTaskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class FreshTaskTest extends AppTestCase {
	/**
	 * LAYOUTS and MARKS are parallel arrays indexed by task number, 0 to 4.
	 */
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
		// Created once and reused, so the service keeps its state between the start and end
		// commands.
		if (service == null) {
			service = Robolectric.buildService(FreshTaskService.class).create();
		}
		// getNextStartedService removes the oldest recorded Intent, so commands are replayed in
		// the order the app sent them.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
	}

	/**
	 * Sends a hand-built command, with an action number and a boolean flag extra, and runs it at
	 * once.
	 */
	private void command(int action, String flag) {
		app.startService(new Intent(app, FreshTaskService.class).putExtra("fresh_action", action).putExtra(flag, true));
		deliver();
	}

	/** The tasks before this one are marked done, those after it not yet, and only this one can be tapped. */
	private static void assertMarks(FreshActivity f, int task) {
		for (int i = 0; i < 5; i++) {
			// For task 2: marks 0 and 1 read done, 2 is blank, 3 and 4 read not done, and only
			// layout 2 is enabled. For task 5 every mark reads done and nothing is enabled.
			assertEquals(i < task ? "已完成" : i == task ? "" : "未完成", text(f, MARKS[i]));
			assertEquals(i == task, f.findViewById(LAYOUTS[i]).isEnabled());
		}
	}

	/** FreshActivity shows this task as the current one, and it starts in the service. */
	private FreshActivity start(int task) {
		FreshActivity f = fresh();
		assertMarks(f, task);
		// The tap shows the start toast and the in-progress mark before the start command is
		// delivered.
		click(f, LAYOUTS[task]);
		assertEquals("任务开始", lastToast());
		assertEquals("进行中", text(f, MARKS[task]));
		deliver();
		return f;
	}

	/** Runs the end command the app sent and waits for the award. */
	private void paid(int left) {
		// Waits on the database count because the award is settled asynchronously after the end
		// command runs.
		deliver();
		waitFor(() -> DBManager.getInstance(app).queryTaskCount() == left);
		assertEquals("新手任务完成,您现在赚了0.1元", lastToast());
		assertEquals(left, user.newbieTask);
		assertFalse(Constant.User.isTaskStart());
	}

	@Test
	public void eachTaskEndsOnItsOwnEventAndPaysUntilTheCashTaskIsDone() throws Exception {
		signIn("0");
		MainActivity main = main();
		start(0);
		Robolectric.buildActivity(NotifyActivity.class, opened(NotifyActivity.class)).setup();// the guide counts down
		waitForToast("任务结束");
		paid(4);
		assertEquals(0.1f, lastMoney(), 0);

		start(1);
		click(main, R.id.more_share_qqzone_layout);
		waitForToast("分享成功");
		paid(3);

		FreshActivity f = start(2);
		click(f, R.id.fresh_game_layout);
		assertEquals("任务已经开始啦，按照提示步骤即可完成咯", lastToast());
		// A second tap on a running task only toasts and sends no further command to the service.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(View.VISIBLE, fresh().findViewById(R.id.fresh_gameTip_txt).getVisibility());
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, open(main, R.id.discovery_ads_type3_img)).setup().get();
		click(ads, R.id.ads_open_btn);
		ShadowDialog.getLatestDialog().dismiss();// the popup ad closed
		waitForToast("任务结束");
		paid(2);

		start(3);
		// Settling any task through ClearMoneyHelper is the event that ends task 3.
		new ClearMoneyHelper(main).userDefinedClear(1f, 0f, "有米");// a task settled
		waitForToast("结算成功,您现在赚了1.0元");
		paid(1);

		start(4);
		synchronized (server) {
			// The balance is raised under the server lock so that the 10 yuan exchange below
			// passes the phone minimum.
			user.balance = new BigDecimal("10.00");
		}
		// The explanation text appears only once the exchange types have loaded, so the phone
		// entry can be used.
		waitFor(() -> text(main, R.id.cash_explain_txt).startsWith("说明"));
		ChargeActivity cash = Robolectric.buildActivity(ChargeActivity.class, open(main, R.id.cash_phone_layout)).setup().get();
		type(cash, R.id.charge_money_edt, "10");
		click(cash, R.id.charge_sure_btn);
		waitFor(cash::isFinishing);
		paid(0);
		assertMarks(fresh(), 5);
	}

	@Test
	public void anEndForAnotherTaskOrWithoutAStartDoesNothing() throws Exception {
		signIn("0");
		// An end with no start, then a start followed by an end with a different action, must
		// change nothing. Only the matching end afterwards drops the count from 5 to 4.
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
