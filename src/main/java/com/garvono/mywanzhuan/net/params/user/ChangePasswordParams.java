/*
 * Password change request: token, phone, current password, new password and its confirmation;
 * nothing here checks that the two new values match.
 */
package com.garvono.mywanzhuan.net.params.user;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 修改密码
 */
public class ChangePasswordParams extends BaseParams {
	private String phone;
	private String password;
	private String newpassword;
	private String confirmpassword;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public void setConfirmpassword(String confirmpassword) {
		this.confirmpassword = confirmpassword;
	}
}
