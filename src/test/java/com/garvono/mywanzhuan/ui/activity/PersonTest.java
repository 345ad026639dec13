package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonTest extends SignedInCase {
	private MainActivity main;

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class, signIn("2.5")).setup().get();
	}

	/** Taps the animated sure button; its animation's start sends the request. */
	private void sure(android.app.Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		idleFor(1000);
		if (toast != null) {
			waitForToast(toast);
		}
	}

	@Test
	public void personTabShowsTheLoginAndItsRowsOpenTheirScreens() {
		start();
		assertText(user.nickname, main, R.id.personal_nickname_txt);
		assertText("2.500元", main, R.id.personal_money_txt);
		Object[][] rows = { { R.id.personal_data_layout, PersonalActivity.class },
				{ R.id.personal_my_password_change_layout, ChangePasswordActivity.class },
				{ R.id.personal_chager_record_layout, ChargeRecordActivity.class },
				{ R.id.personal_ranking_layout, RankingActivity.class },
				{ R.id.personal_task_record_layout, TaskRecordActivity.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), nextActivity().getComponent().getClassName());
		}
		click(main, R.id.personal_my_earnings_layout);
		assertNull(nextActivity());
	}

	private PersonalActivity personal() {
		click(main, R.id.personal_data_layout);
		PersonalActivity p = open(PersonalActivity.class);
		waitFor(() -> text(p, R.id.personal_phones_edt).length() > 0);
		return p;
	}

	@Test
	public void personalDataIsReadSavedAndShownAgain() {
		start();
		PersonalActivity p = personal();
		assertText(phone, p, R.id.personal_phones_edt);
		assertText(user.nickname, p, R.id.personal_nickname_edt);
		assertText(user.qq, p, R.id.personal_qq_edt);
		assertTrue(((RadioButton) p.findViewById(R.id.personal_man_rad)).isChecked());
		text(p, R.id.personal_nickname_edt).setText("新名字");
		text(p, R.id.personal_qq_edt).setText("123456");
		click(p, R.id.personal_women_rad);
		click(p, R.id.personal_birthday_txt);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(1990, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertText("1990-5-6", p, R.id.personal_birthday_txt);
		sure(p, R.id.personal_sure_txt, "资料修改成功");
		assertTrue(p.isFinishing());
		assertText("新名字", main, R.id.personal_nickname_txt);
		p = personal();
		assertText("新名字", p, R.id.personal_nickname_edt);
		assertText("123456", p, R.id.personal_qq_edt);
		assertText("1990-5-6", p, R.id.personal_birthday_txt);
		assertTrue(((RadioButton) p.findViewById(R.id.personal_women_rad)).isChecked());
	}

	private void password(ChangePasswordActivity c, String old, String nw, String confirm, String toast) {
		text(c, R.id.change_pwd_old_edt).setText(old);
		text(c, R.id.change_pwd_new_edt).setText(nw);
		text(c, R.id.change_pwd_confirm_edt).setText(confirm);
		sure(c, R.id.change_password_sure_txt, toast);
	}

	@Test
	public void passwordChangeRefusesEmptyAndWrongAndSendsTheUserToLogIn() {
		start();
		click(main, R.id.personal_my_password_change_layout);
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		password(c, "", "n1", "n1", "密码不能为空");
		password(c, "pw1234", "", "n1", "新密码不能为空");
		password(c, "pw1234", "n1", "", "确认密码不能为空");
		password(c, "wrong", "n1", "n1", "修改失败");
		password(c, "pw1234", "n1", "n1", null);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hint_msg_btn) != null);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertText("密码修改成功，请重新登录", hint.findViewById(R.id.hint_msg_btn));
		hint.findViewById(R.id.hint_sure_btn).performClick();
		assertTrue(DBManager.getInstance(app).queryUser().isEmpty());
		assertFalse(new SharedPreferencesHelper(app).getBoolen("autologin"));
		assertTrue(main.isFinishing());
		assertTrue(c.isFinishing());
		LoginActivity l = open(LoginActivity.class);
		text(l, R.id.login_uid_edt).setText(phone);
		for (String pw : new String[] { "pw1234", "n1" }) {
			ShadowToast.reset();
			text(l, R.id.login_pwd_edt).setText(pw);
			click(l, R.id.login_btn);
			waitFor(() -> l.isFinishing() || "手机号或密码错误".equals(lastToast()));
			assertEquals(pw.equals("n1"), l.isFinishing());
		}
	}
}
