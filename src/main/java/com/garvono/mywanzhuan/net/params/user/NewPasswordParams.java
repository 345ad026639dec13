/*
 * Sets a new password from phone, new password and verification code, with no token since it
 * extends SuperParams rather than BaseParams.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 用验证码设置新密码
 */
public class NewPasswordParams extends SuperParams {
	private String phone;
	private String password;
	private String verifycode;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
