/*
 * Registration request with the same five fields RegisterInfo carries between screens, phone,
 * password, nickname, clientid and referralcode, but with setters only and no token.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 注册（获取验证码）
 */
public class RegisterParams extends SuperParams {
	private String phone;
	private String password;
	private String nickname;
	private String clientid;
	private String referralcode;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setReferralcode(String referralcode) {
		this.referralcode = referralcode;
	}
}
