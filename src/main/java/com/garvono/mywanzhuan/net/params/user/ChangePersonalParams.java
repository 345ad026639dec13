/*
 * Profile update request carrying the token and eight editable fields, all as strings.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 修改个人资料
 */
public class ChangePersonalParams extends BaseParams {
	private String nickname;
	private String name;
	private String qq;
	private String address;
	private String email;
	private String alipay;
	/**
	 * Sent as text, while the Consumer.Player reply holds sex as an int.
	 */
	private String sex;
	/**
	 * birthday is plain text too; no format is enforced here.
	 */
	private String birthday;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
