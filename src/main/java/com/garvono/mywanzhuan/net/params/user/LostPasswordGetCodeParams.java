/*
 * Requests a password reset code for the given phone, sent without a token.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 忘记密码时获取验证码
 */
public class LostPasswordGetCodeParams extends SuperParams {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
