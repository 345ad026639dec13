package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.service.FreshTaskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class CashTest extends SignedInCase {
	private MainActivity main;

	private void start(String balance) {
		Intent signedIn = signIn(balance);
		synchronized (server) {// the exchange types can't answer yet
			main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
			assertEntries(View.GONE);
		}
		waitFor(() -> text(main, R.id.cash_explain_txt).getText().toString().contains("兑现"));
		assertEntries(View.VISIBLE);
	}

	private void assertEntries(int visibility) {
		for (int id : new int[] { R.id.cash_phone_layout, R.id.cash_qq_layout, R.id.cash_alipay_layout }) {
			assertEquals(visibility, main.findViewById(id).getVisibility());
		}
	}

	private ChargeActivity charge(int entry) {
		click(main, entry);
		return open(ChargeActivity.class);
	}

	private void apply(ChargeActivity c, String money, String toast) {
		ShadowToast.reset();
		text(c, R.id.charge_money_edt).setText(money);
		click(c, R.id.charge_sure_btn);
		if (toast != null) {
			waitForToast(toast);
		}
	}

	@Test
	public void goodExchangeIsAppliedAndBothTabsShowTheNewBalance() {
		start("30");
		assertText("30.000元", main, R.id.cash_money_txt);
		assertTrue(text(main, R.id.cash_explain_txt).getText().toString()
				.contains("兑现话费须大于10元，兑现支付宝须大于20元，兑现Q币须大于10元"));
		ChargeActivity c = charge(R.id.cash_phone_layout);
		assertText("兑换话费", c, R.id.charge_title_txt);
		assertText(phone, c, R.id.charge_type_content_edt);
		apply(c, "12", null);
		waitFor(c::isFinishing);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertText("18.000", main, R.id.cash_money_txt);
		assertText("18.000", main, R.id.personal_money_txt);
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(FreshTaskService.class.getName(), s.getComponent().getClassName());
		assertEquals(FreshTaskService.FRESH_CHARGE, s.getIntExtra(FreshTaskService.FRESH_ACTION, 0));
		assertTrue(s.getBooleanExtra(FreshTaskService.FRESH_END, false));
	}

	@Test
	public void eachEntryIsPrefilledAndBadInputIsRefusedBeforeTheServer() {
		start("30");
		ChargeActivity c = charge(R.id.cash_qq_layout);
		assertText("兑换Q币", c, R.id.charge_title_txt);
		assertText(user.qq, c, R.id.charge_type_content_edt);
		String[][] bad = { { "", "金额不能为空" }, { "1a", "输入只能为数字" }, { ".", "输入只能为数字" },
				{ "1.2.3", "输入只能为数字" }, { "9.5", "金额不能小于10元" } };
		for (String[] b : bad) {
			apply(c, b[0], b[1]);
		}
		text(c, R.id.charge_type_content_edt).setText("");
		apply(c, "12", "没有QQ号码");
		c = charge(R.id.cash_alipay_layout);
		assertText(user.alipay, c, R.id.charge_type_content_edt);
		apply(c, "19", "金额不能小于20元");
		text(c, R.id.charge_type_content_edt).setText("");
		apply(c, "20", "没有支付宝号码");
		c = charge(R.id.cash_phone_layout);
		text(c, R.id.charge_type_content_edt).setText("");
		apply(c, "12", "没有手机号码");
		assertFalse(c.isFinishing());
		synchronized (server) {
			assertEquals(new BigDecimal("30"), user.balance);
		}
	}

	@Test
	public void overTheBalanceAndASecondExchangeInADayShowTheServersMsg() {
		start("30");
		ChargeActivity c = charge(R.id.cash_phone_layout);
		apply(c, "31", "余额不足");
		apply(c, "10", null);
		waitFor(c::isFinishing);
		c = charge(R.id.cash_qq_layout);
		apply(c, "10", "每天只能兑换一次");
		assertFalse(c.isFinishing());
		assertText("20.000", main, R.id.cash_money_txt);
	}
}
