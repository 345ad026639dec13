/*
 * Holds the user profile parsed from the reply, with the result code and message from BaseEntity
 * and the profile fields nested in Player.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 用户资料（get_userinfo 的返回）
 */
public class Consumer extends BaseEntity {
	private Player player;

	public Player getPlayer() {
		return player;
	}

	/**
	 * Has no setters, so its values come only from parsing the reply into this type.
	 */
	public static class Player {
		private String nickname;
		private String name;
		/**
		 * sex is an int here, while ChangePersonalParams sends it as a String, so callers convert
		 * between the two.
		 */
		private int sex;
		/**
		 * birthday stays as raw text; no date parsing happens here.
		 */
		private String birthday;
		private String address;
		private String phone;
		private String email;
		private String alipay;
		private String qq;
		private float balance;
		private int level;
		private String referralcode;

		public String getNickname() {
			return nickname;
		}

		public String getName() {
			return name;
		}

		public int getSex() {
			return sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getAddress() {
			return address;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		public String getAlipay() {
			return alipay;
		}

		public String getQq() {
			return qq;
		}

		public float getBalance() {
			return balance;
		}

		public int getLevel() {
			return level;
		}

		public String getReferralcode() {
			return referralcode;
		}
	}
}
