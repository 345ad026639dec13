/*
 * Registration code check sending the phone and the code typed in, without a token since it
 * extends SuperParams.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 核对注册验证码
 */
public class CheckVerifycodeParams extends SuperParams {
	private String phone;
	private String verifycode;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
