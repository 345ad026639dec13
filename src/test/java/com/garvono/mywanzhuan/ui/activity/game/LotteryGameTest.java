/*
 * Exercises the lucky wheel screen against the stub server: loading the 12 slots and 3 daily
 * spins, settling spins, asking again while the server is down, and buying spins from the balance.
 * spin forces the result by replacing the private rnds array with all the weight on one slot,
 * clicks the pointer, and advances past the spin animation. It then waits for the remaining count
 * and returns the result dialog's text. user and server are the stub's records, so balances are
 * checked on the server side.
 */
package com.garvono.mywanzhuan.ui.activity.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class LotteryGameTest extends AppTestCase {
	private static final String COUNT = "可抽奖次数：";

	private LotteryGameActivity lottery() throws Exception {
		signIn("0");
		LotteryGameActivity a = Robolectric.buildActivity(LotteryGameActivity.class).setup().get();
		// The stub allows 3 free spins a day, so a loaded screen shows 3.
		waitFor(() -> text(a, R.id.lottery_count_txt).equals(COUNT + 3));
		return a;
	}

	/** Spins with the wheel's chances all on one slot (the wheel picks with Math.random). */
	private static String spin(LotteryGameActivity a, int slot, int left) throws Exception {
		// The 12 entries match the wheel's 12 slots. 100 in one slot and 0 everywhere else makes
		// that slot the only possible result.
		float[] chances = new float[12];
		chances[slot] = 100;
		Field f = LotteryGameActivity.class.getDeclaredField("rnds");
		f.setAccessible(true);
		f.set(a, chances);
		a.findViewById(R.id.lottery_point_img).performClick();
		idleFor(4100);
		waitFor(() -> text(a, R.id.lottery_count_txt).equals(COUNT + left));
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.hint_msg_txt));
	}

	@Test
	public void wheelLoadsAndSpinsSettleThroughOneTimeKeyUntilNoneLeft() throws Exception {
		LotteryGameActivity a = lottery();
		// The labels follow the stub's WHEEL_MONEY: slot 0 is 0, slot 1 is 0.1, and slot 9, shown
		// as t10, is 2.
		assertEquals("0.0", text(a, R.id.lottery_t1));
		assertEquals("0.1", text(a, R.id.lottery_t2));
		assertEquals("2.0", text(a, R.id.lottery_t10));
		ImageView title = (ImageView) a.findViewById(R.id.lottery_title_img);
		// the loader replaces the layout's image (which knows its resource) with the bitmap it decoded
		waitFor(() -> shadowOf(title.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(96, ((BitmapDrawable) title.getDrawable()).getBitmap().getWidth()); // activity_lottery_title.png

		// Slot 1 wins 0.1. The stub adds it to the balance at scale 2 (0.00 + 0.1 = 0.10) and uses
		// one free spin, so the count goes from 3 to 2.
		assertEquals("恭喜你获得0.1元,已加入你的收益", spin(a, 1, 2));
		assertEquals("0.10", user.balance.toString());
		assertEquals(0.1f, lastMoney(), 0);
		assertEquals("您现在共赚了0.1元", notice());
		// Slots 0 and 4 are worth 0. They use up the last two free spins and leave the balance at
		// 0.10.
		assertEquals("真遗憾, 没中奖你还剩下1次机会", spin(a, 0, 1));
		assertEquals("真遗憾, 没中奖你还剩下0次机会", spin(a, 4, 0));
		assertEquals("0.10", user.balance.toString());
		// With no spins left, a click only shows a toast.
		a.findViewById(R.id.lottery_point_img).performClick();
		assertEquals("已经没有抽奖次数了,可以通过'继续玩'增加抽奖次数", lastToast());
	}

	@Test
	public void aServerThatIsDownIsAskedAgainEveryFewSecondsUntilTheScreenCloses() {
		signIn("0");
		String path = "/Game/dazhuanpan_probability";
		// stub.down makes the stub answer this path with 503, but it still counts the hit, so hits
		// measures how many requests the screen made.
		System.setProperty("stub.down", path);
		int before = server.hits(path);
		ActivityController<LotteryGameActivity> c = Robolectric.buildActivity(LotteryGameActivity.class).setup();
		settle();
		// One request on opening and one more after 3000 ms. After back and destroy no further
		// request arrives, so the retry stops when the screen closes.
		assertEquals(before + 1, server.hits(path));
		idleFor(3000);
		waitFor(() -> server.hits(path) == before + 2);
		settle();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		idleFor(3000);
		settle();
		assertEquals(before + 2, server.hits(path));
	}

	@Test
	public void buyingSpinsGoesInFivesRefusesNoneAndIsPaidFromTheBalance() throws Exception {
		// The stub lists the types in the order given here. Type 5 has lower value 1, the price of
		// 5 spins in its exchange (price × 5 / 1), which matches the 0.2 per spin shown.
		System.setProperty("stub.exchange.types", "5,1,2,3");// the game coin type first
		LotteryGameActivity a = lottery();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lottery_continue_btn).getVisibility());
		a.findViewById(R.id.lottery_continue_btn).performClick();
		Dialog d = shown(R.id.lottery_sure_btn);
		TextView n = (TextView) d.findViewById(R.id.lottery_count_txt), msg = (TextView) d.findViewById(R.id.lottery_msg_txt);
		assertEquals("1次0.2元，5次起兑换", msg.getText().toString());
		d.findViewById(R.id.lottery_reduce_imgBtn).performClick();
		assertEquals("0", n.getText().toString());
		d.findViewById(R.id.lottery_sure_btn).performClick();
		assertEquals("兑换次数不能少于5次", lastToast());
		// Each add or reduce moves the count by 5. Two adds from 0 give 10 spins at 2.00, and one
		// reduce gives 5 spins at 1.00.
		d.findViewById(R.id.lottery_add_imgBtn).performClick();
		d.findViewById(R.id.lottery_add_imgBtn).performClick();
		assertEquals("现在兑换价格:2.00元", msg.getText().toString());
		d.findViewById(R.id.lottery_reduce_imgBtn).performClick();
		assertEquals("5", n.getText().toString());
		assertEquals("现在兑换价格:1.00元", msg.getText().toString());
		// The stub refuses any price above the balance with 余额不足. The dialog closes and the count
		// stays at 3.
		d.findViewById(R.id.lottery_sure_btn).performClick(); // balance 0
		waitForToast("余额不足");
		assertFalse(d.isShowing());
		assertEquals(COUNT + 3, text(a, R.id.lottery_count_txt));

		// The stub handles each request while holding its own lock, so taking that lock keeps this
		// write from interleaving with a request in progress.
		synchronized (server) {
			user.balance = new BigDecimal("5.00");
		}
		a.findViewById(R.id.lottery_continue_btn).performClick();
		// The same dialog object is shown again, with its count back at 0.
		assertEquals("0", n.getText().toString());
		d.findViewById(R.id.lottery_add_imgBtn).performClick();
		d.findViewById(R.id.lottery_sure_btn).performClick();
		// One add gives 5 spins for 1.00. The stub subtracts 1.00 (5.00 to 4.00) and adds 1.00 × 5
		// / 1 = 5 bought spins, so the count goes from 3 to 8.
		waitFor(() -> text(a, R.id.lottery_count_txt).equals(COUNT + 8));
		assertFalse(d.isShowing());
		assertEquals("4.00", user.balance.toString());
		assertEquals(4f, lastMoney(), 0);
		assertEquals("您现在的余额为4.0", notice());
	}
}
