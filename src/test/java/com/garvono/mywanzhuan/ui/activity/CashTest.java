/*
 * Tests for the Cash tab and ChargeActivity against the stub server. A test holds the server's
 * lock to keep its answers back, which lets it see the screen before a reply arrives. The Cash tab
 * hides its exchange entries until the server's exchange types arrive. Each entry opens
 * ChargeActivity prefilled with the account for that type. Bad input is refused on the device.
 * Server refusals come back as its message in a toast. A good exchange finishes the screen, posts
 * one notification and lowers the balance on both the Cash and Person tabs.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class CashTest extends AppTestCase {
	private MainActivity main;

	/**
	 * Signs in with the given balance. The activity is built while the server lock is held, so the
	 * entries must still be GONE. Once the lock is released, the test waits for the explanation
	 * text and expects all three entries visible.
	 */
	private void start(String balance) {
		signIn(balance);
		synchronized (server) {// the exchange types can't answer yet
			main = main();
			assertEntries(View.GONE);
		}
		waitFor(() -> text(main, R.id.cash_explain_txt).contains("兑现"));
		assertEntries(View.VISIBLE);
	}

	private void assertEntries(int visibility) {
		for (int id : new int[] { R.id.cash_phone_layout, R.id.cash_qq_layout, R.id.cash_alipay_layout }) {
			assertEquals(visibility, main.findViewById(id).getVisibility());
		}
	}

	/**
	 * Clicks an entry on the Cash tab and builds the ChargeActivity that click started.
	 */
	private ChargeActivity charge(int entry) {
		click(main, entry);
		return open(ChargeActivity.class);
	}

	/**
	 * Clearing toasts first keeps waitForToast from matching a toast left by the previous try. A
	 * null toast leaves the caller to wait for a different outcome.
	 */
	private void apply(ChargeActivity c, String money, String toast) {
		ShadowToast.reset();
		type(c, R.id.charge_money_edt, money);
		click(c, R.id.charge_sure_btn);
		if (toast != null) {
			waitForToast(toast);
		}
	}

	@Test
	public void goodExchangeIsAppliedAndBothTabsShowTheNewBalance() {
		start("30");
		assertEquals("30.000元", text(main, R.id.cash_money_txt));
		assertTrue(text(main, R.id.cash_explain_txt)
				.contains("兑现话费须大于10元，兑现支付宝须大于20元，兑现Q币须大于10元"));
		ChargeActivity c = charge(R.id.cash_phone_layout);
		assertEquals("兑换话费", text(c, R.id.charge_title_txt));
		assertEquals(phone, text(c, R.id.charge_type_content_edt));
		// 30 minus 12 leaves 18, which both tabs must show with three decimals.
		apply(c, "12", null);
		waitFor(c::isFinishing);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("18.000元", text(main, R.id.cash_money_txt));
		assertEquals("18.000元", text(main, R.id.personal_money_txt));
	}

	@Test
	public void eachEntryIsPrefilledAndBadInputIsRefusedBeforeTheServer() {
		start("30");
		ChargeActivity c = charge(R.id.cash_qq_layout);
		assertEquals("兑换Q币", text(c, R.id.charge_title_txt));
		assertEquals(user.qq, text(c, R.id.charge_type_content_edt));
		// Each pair is an input and the toast it must raise. 9.5 fails only the Q-coin minimum of
		// 10. The unchanged balance at the end shows none of these reached the server.
		String[][] bad = { { "", "金额不能为空" }, { "1a", "输入只能为数字" }, { ".", "输入只能为数字" },
				{ "1.2.3", "输入只能为数字" }, { "9.5", "金额不能小于10元" } };
		for (String[] b : bad) {
			apply(c, b[0], b[1]);
		}
		// An emptied account field is refused only after the amount passes, so each case uses an
		// amount above its type's minimum.
		type(c, R.id.charge_type_content_edt, "");
		apply(c, "12", "没有QQ号码");
		c = charge(R.id.cash_alipay_layout);
		assertEquals(user.alipay, text(c, R.id.charge_type_content_edt));
		apply(c, "19", "金额不能小于20元");
		type(c, R.id.charge_type_content_edt, "");
		apply(c, "20", "没有支付宝号码");
		c = charge(R.id.cash_phone_layout);
		type(c, R.id.charge_type_content_edt, "");
		apply(c, "12", "没有手机号码");
		assertFalse(c.isFinishing());
		synchronized (server) {
			assertEquals(new BigDecimal("30"), user.balance);
		}
	}

	@Test
	public void typesThatFailToLoadAreAskedForAgainAfterAPause() {
		signIn("30");
		String path = "/Exchange/exchange_type";
		// Setting stub.down makes the stub fail that path. The hit count proves exactly one
		// request was made at startup. After clearing it and idling 3 s, a second request must
		// succeed and show the entries.
		System.setProperty("stub.down", path);
		int before = server.hits(path);
		main = main();
		settle();
		assertEquals(before + 1, server.hits(path));
		System.clearProperty("stub.down");
		idleFor(3000);
		waitFor(() -> text(main, R.id.cash_explain_txt).contains("兑现"));
		assertEntries(View.VISIBLE);
	}

	@Test
	public void onlyTheTypesTheServerOffersAreShownAndExplained() {
		// The stub offers only types 2 and 5. Only the Q-coin entry and its rule remain, and the
		// phone and Alipay entries stay GONE.
		System.setProperty("stub.exchange.types", "2,5");
		signIn("30");
		main = main();
		waitFor(() -> text(main, R.id.cash_explain_txt).contains("兑现"));
		assertTrue(text(main, R.id.cash_explain_txt).contains("兑现时，兑现Q币须大于10元；"));
		assertEquals(View.GONE, main.findViewById(R.id.cash_phone_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.cash_alipay_layout).getVisibility());
		assertEquals("兑换Q币", text(charge(R.id.cash_qq_layout), R.id.charge_title_txt));
	}

	@Test
	public void overTheBalanceAndASecondExchangeInADayShowTheServersMsg() {
		start("30");
		ChargeActivity c = charge(R.id.cash_phone_layout);
		// 31 is over the balance of 30 and the server refuses it. 10 then succeeds, leaving 20. A
		// second exchange the same day is refused, and the balance stays 20.000.
		apply(c, "31", "余额不足");
		apply(c, "10", null);
		waitFor(c::isFinishing);
		c = charge(R.id.cash_qq_layout);
		apply(c, "10", "每天只能兑换一次");
		assertFalse(c.isFinishing());
		assertEquals("20.000元", text(main, R.id.cash_money_txt));
	}
}
