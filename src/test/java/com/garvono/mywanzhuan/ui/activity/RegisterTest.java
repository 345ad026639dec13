/*
 * Drives the register, SMS-code check and lost-password screens through Robolectric against the
 * stub server, and reads each sent code back with server.lastCode so the tests can type it in or
 * pass it through wrong. registerForm fills and submits a fresh register form and serves both the
 * success and the refusal cases. runCountDown starts the countdown service that the check or
 * lost-password screen asked for, so the button text can be checked. change fills and submits the
 * lost-password form. Each test goes form, then code, then login, checking the toasts and which
 * activity opens next.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.service.CountDownService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Register with an SMS code, and a lost password reset with one. */
public class RegisterTest extends AccountCase {

	/** Runs the countdown service the app asked for. */
	void runCountDown() {
		// getNextStartedService takes the intent off Robolectric's list, so each call must match
		// one service start by the app; with nothing started it returns null and getComponent
		// throws.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CountDownService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run a started service by itself. Building it with the app's intent
		// and calling startCommand is what starts the count, and idleFor(0) runs the work already
		// due before the button is read.
		Robolectric.buildService(CountDownService.class, service).create().startCommand(0, 1);
		idleFor(0);
	}

	/**
	 * Builds a new RegisterActivity on every call and returns it, so a caller can later check that
	 * it finishes after a successful registration. Empty strings are typed as they are, which is
	 * how the refusal test reaches each required-field toast.
	 */
	Activity registerForm(String phone, String password, String nickname) {
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_uid_edt, phone);
		type(a, R.id.register_pwd_edt, password);
		type(a, R.id.register_nickname_edt, nickname);
		click(a, R.id.register_btn);
		return a;
	}

	@Test
	public void registerSendsACodeCountsDownAndTheRightCodeOpensLoginWithThePhone() {
		String phone = phone("1550200");
		Activity register = registerForm(phone, "secret1", "小新");
		// The stub answers regist_get_verify_code with this message and keeps the submitted form
		// under the phone until the code is checked. A phone it already knows gets 该手机号已注册
		// instead.
		waitForToast("验证码已发送");
		Intent check = opened(CheckActivity.class);
		Activity a = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
		assertEquals("已向" + phone + "发送短信", text(a, R.id.register_phone));
		runCountDown();
		Button resend = a.findViewById(R.id.register_get_verification_btn);
		// The count starts at 60 s with the button disabled. Advancing 60000 ms, exactly the 60 s
		// shown, must bring back 获取验证码 and an enabled button.
		assertEquals("60s重新发送", resend.getText().toString());
		assertFalse(resend.isEnabled());
		idleFor(60000);
		assertEquals("获取验证码", resend.getText().toString());
		assertTrue(resend.isEnabled());

		// lastCode is the last code the stub generated for this phone. A matching check makes the
		// stub create the user from the stored form, and the app then finishes both the register
		// and check screens and opens login with the phone filled in.
		type(a, R.id.register_verification_edt, server.lastCode(phone));
		click(a, R.id.register_check_verification_btn);
		Intent login = opened(LoginActivity.class);
		assertTrue(register.isFinishing());
		assertTrue(a.isFinishing());
		Activity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals(phone, text(l, R.id.login_uid_edt));
		assertEquals("注册成功", lastToast());
	}

	@Test
	public void registerRefusesABadFormATakenPhoneAndAWrongCode() {
		String phone = phone("1550201");
		// Each call builds a new form. These four are refused at once, with no wait for the
		// server, one toast per rule in this order: empty phone, empty password, a password under
		// 6 characters (12345 has 5), and empty nickname.
		registerForm("", "secret1", "n");
		assertEquals("手机号不能为空", lastToast());
		registerForm(phone, "", "n");
		assertEquals("密码不能为空", lastToast());
		registerForm(phone, "12345", "n");
		assertEquals("密码不能少于6位", lastToast());
		registerForm(phone, "123456", "");
		assertEquals("昵称不能为空", lastToast());
		// addUser registers the phone directly in the stub. The next submit therefore reaches the
		// server, gets 该手机号已注册, and no check screen opens.
		server.addUser(phone, "secret1", "先来的");
		registerForm(phone, "123456", "n");
		waitForToast("该手机号已注册");
		assertNull(nextActivity());

		// The rest of the test needs fresh to be a phone that is not yet registered, because the
		// first one is now taken.
		String fresh = phone("1550201");
		registerForm(fresh, "123456", "n");
		Activity a = Robolectric.buildActivity(CheckActivity.class, opened(CheckActivity.class)).setup().get();
		click(a, R.id.register_check_verification_btn);
		assertEquals("验证码不能为空", lastToast());
		// The stub compares the typed code with the last one it sent to this phone. Any other
		// string gives 验证码错误, and the check screen opens nothing.
		type(a, R.id.register_verification_edt, wrong(server.lastCode(fresh)));
		click(a, R.id.register_check_verification_btn);
		waitForToast("验证码错误");
		assertNull(nextActivity());
	}

	@Test
	public void lostPasswordSetsANewOneWithTheSmsCode() {
		String phone = phone("1550202");
		// The user has to exist first, because the stub refuses get_forget_password_verifycode for
		// an unknown phone with 该手机号未注册.
		server.addUser(phone, "oldpass", "忘了");
		Activity a = Robolectric.buildActivity(LostPwdActivity.class).setup().get();
		// The code is requested through a dialog. An empty phone there is refused with a toast
		// before anything is sent.
		click(a, R.id.lost_get_verification_txt);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.get_code_sure_btn).performClick();
		assertEquals("手机号不能为空", lastToast());
		((TextView) d.findViewById(R.id.get_code_uid_edt)).setText(phone);
		d.findViewById(R.id.get_code_sure_btn).performClick();
		// The phone typed in the dialog is copied into the screen's own phone field.
		assertEquals(phone, text(a, R.id.lost_uid_edt));
		waitForToast("请稍后");
		runCountDown();
		// On this screen the countdown shows on the dialog's confirm button.
		assertEquals("60s重新发送", text(d.findViewById(R.id.get_code_sure_btn)));

		String code = server.lastCode(phone);
		// Each row holds phone, password, code and the expected toast. Only one field in a row is
		// invalid, so each toast names the single rule broken.
		String[][] refused = { { "", "newpass", code, "手机号码不能为空" }, { phone, "", code, "密码不能为空" },
				{ phone, "12345", code, "密码不能少于6位" }, { phone, "newpass", "", "验证码不能为空" } };
		for (String[] r : refused) {
			change(a, r[0], r[1], r[2]);
			assertEquals(r[3], lastToast());
		}
		change(a, phone, "newpass", wrong(code));
		waitForToast("验证码错误");
		// The stub does not discard a code after a failed check, so the same code still works
		// after the wrong attempt and resets the password.
		change(a, phone, "newpass", code);
		waitForToast("密码已重置，请重新登录");
		opened(LoginActivity.class);
		assertTrue(a.isFinishing());

		// Logging in confirms the reset on the server: the old password now gets 手机号或密码错误, and the
		// new one opens MainActivity.
		Activity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.login_uid_edt, phone);
		type(l, R.id.login_pwd_edt, "oldpass");
		click(l, R.id.login_btn);
		waitForToast("手机号或密码错误");
		type(l, R.id.login_pwd_edt, "newpass");
		click(l, R.id.login_btn);
		opened(MainActivity.class);
	}

	/**
	 * Overwrites all three fields each time, so values typed by an earlier row never carry over,
	 * and then submits.
	 */
	void change(Activity a, String phone, String password, String code) {
		type(a, R.id.lost_uid_edt, phone);
		type(a, R.id.lost_pwd_edt, password);
		type(a, R.id.lost_verification_edt, code);
		click(a, R.id.lost_change_btn);
	}
}
