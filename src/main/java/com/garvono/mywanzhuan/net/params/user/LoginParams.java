/*
 * Login request with phone and password; it extends SuperParams, so no token is sent.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 登录
 */
public class LoginParams extends SuperParams {
	private String phone;
	private String password;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
