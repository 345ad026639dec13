/*
 * Tests for the Person tab and the screens it opens, using a user signed in with balance 2.5. The
 * tab shows the nickname and balance, and each row starts its own activity. The personal-data
 * screen loads the server's profile, saves edits, and shows them again. The password screen checks
 * empty fields on the device and a wrong old password on the server. A successful change clears
 * the stored login and sends the user back to LoginActivity, where only the new password works.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonTest extends AppTestCase {
	private MainActivity main;

	private void start() {
		// A balance of 2.5 is shown as 2.500 yuan.
		signIn("2.5");
		main = main();
	}

	/** Taps the animated sure button; its animation's start sends the request. */
	private void sure(android.app.Activity a, int id, String toast) {
		// Clearing toasts first means waitForToast only sees the toast from this tap.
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
		assertEquals(user.nickname, text(main, R.id.personal_nickname_txt));
		assertEquals("2.500元", text(main, R.id.personal_money_txt));
		Object[][] rows = { { R.id.personal_data_layout, PersonalActivity.class },
				{ R.id.personal_my_password_change_layout, ChangePasswordActivity.class },
				{ R.id.personal_chager_record_layout, ChargeRecordActivity.class },
				{ R.id.personal_ranking_layout, RankingActivity.class },
				{ R.id.personal_task_record_layout, TaskRecordActivity.class } };
		// nextActivity removes the oldest recorded Intent, so each row's click is matched to the
		// activity it started.
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), nextActivity().getComponent().getClassName());
		}
		click(main, R.id.personal_my_earnings_layout);
		// The earnings row starts no activity.
		assertNull(nextActivity());
	}

	private PersonalActivity personal() {
		click(main, R.id.personal_data_layout);
		PersonalActivity p = open(PersonalActivity.class);
		// The phone field fills only once the server's profile has arrived, which marks the screen
		// as loaded.
		waitFor(() -> text(p, R.id.personal_phones_edt).length() > 0);
		return p;
	}

	@Test
	public void personalDataIsReadSavedAndShownAgain() {
		start();
		synchronized (server) {
			// A null email shows as an empty field. After the save the server holds an empty
			// string instead of null.
			user.email = null;// never set
		}
		PersonalActivity p = personal();
		assertEquals("", text(p, R.id.personal_mail_edt));
		assertEquals(phone, text(p, R.id.personal_phones_edt));
		assertEquals(user.nickname, text(p, R.id.personal_nickname_edt));
		assertEquals(user.qq, text(p, R.id.personal_qq_edt));
		assertTrue(((RadioButton) p.findViewById(R.id.personal_man_rad)).isChecked());
		type(p, R.id.personal_nickname_edt, "新名字");
		type(p, R.id.personal_qq_edt, "123456");
		click(p, R.id.personal_women_rad);
		click(p, R.id.personal_birthday_txt);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is shown as 5, giving 1990-5-6.
		d.updateDate(1990, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals("1990-5-6", text(p, R.id.personal_birthday_txt));
		sure(p, R.id.personal_sure_txt, "资料修改成功");
		assertTrue(p.isFinishing());
		synchronized (server) {
			assertEquals("", user.email);
		}
		assertEquals("新名字", text(main, R.id.personal_nickname_txt));
		p = personal();
		assertEquals("新名字", text(p, R.id.personal_nickname_edt));
		assertEquals("123456", text(p, R.id.personal_qq_edt));
		assertEquals("1990-5-6", text(p, R.id.personal_birthday_txt));
		assertTrue(((RadioButton) p.findViewById(R.id.personal_women_rad)).isChecked());
	}

	private void password(ChangePasswordActivity c, String old, String nw, String confirm, String toast) {
		type(c, R.id.change_pwd_old_edt, old);
		type(c, R.id.change_pwd_new_edt, nw);
		type(c, R.id.change_pwd_confirm_edt, confirm);
		sure(c, R.id.change_password_sure_txt, toast);
	}

	@Test
	public void passwordChangeRefusesEmptyAndWrongAndSendsTheUserToLogIn() {
		start();
		click(main, R.id.personal_my_password_change_layout);
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		// Each of the three fields is checked for empty before the request. A wrong old password
		// gets the server's failure toast, and the right one opens the hint dialog.
		password(c, "", "n1", "n1", "密码不能为空");
		password(c, "pw1234", "", "n1", "新密码不能为空");
		password(c, "pw1234", "n1", "", "确认密码不能为空");
		password(c, "wrong", "n1", "n1", "修改失败");
		password(c, "pw1234", "n1", "n1", null);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hint_msg_btn) != null);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("密码修改成功，请重新登录", text(hint.findViewById(R.id.hint_msg_btn)));
		// Confirming the hint empties the local user table and turns autologin off. It also
		// finishes both MainActivity and the password screen, and starts LoginActivity.
		hint.findViewById(R.id.hint_sure_btn).performClick();
		assertTrue(DBManager.getInstance(app).queryUser().isEmpty());
		assertFalse(new SharedPreferencesHelper(app).getBoolean("autologin"));
		assertTrue(main.isFinishing());
		assertTrue(c.isFinishing());
		LoginActivity l = open(LoginActivity.class);
		type(l, R.id.login_uid_edt, phone);
		// The old password must be refused with the error toast, and the new one must finish the
		// login screen.
		for (String pw : new String[] { "pw1234", "n1" }) {
			ShadowToast.reset();
			type(l, R.id.login_pwd_edt, pw);
			click(l, R.id.login_btn);
			waitFor(() -> l.isFinishing() || "手机号或密码错误".equals(lastToast()));
			assertEquals(pw.equals("n1"), l.isFinishing());
		}
	}
}
