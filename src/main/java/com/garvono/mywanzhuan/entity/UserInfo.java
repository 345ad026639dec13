/*
 * Holds the logged-in user's details returned at login and moves them between screens as a
 * Parcelable. writeToParcel writes nine fields in a fixed order, mixing strings, a float and ints,
 * and the Parcel constructor, reached via CREATOR, reads them back in that same order. The result
 * code and message from BaseEntity are not written, so they are absent on the receiving side.
 */
package com.garvono.mywanzhuan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 登录返回的用户信息，也经 Bundle 传给主界面的各分页
 */
public class UserInfo extends BaseEntity implements Parcelable {
	private String token;
	private String nickname;
	private String phone;
	private float balance;
	private String qq;
	private String alipay;
	private String referralcode;
	private int level;
	private int newbie_task;

	public UserInfo() {

	}

	/**
	 * 读取顺序与 writeToParcel 的写入顺序一致
	 */
	public UserInfo(Parcel in) {
		token = in.readString();
		nickname = in.readString();
		phone = in.readString();
		balance = in.readFloat();
		qq = in.readString();
		alipay = in.readString();
		referralcode = in.readString();
		level = in.readInt();
		newbie_task = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(token);
		out.writeString(nickname);
		out.writeString(phone);
		// balance is written as a float between strings; the constructor must call readFloat at
		// exactly this position or every later value is misread.
		out.writeFloat(balance);
		out.writeString(qq);
		out.writeString(alipay);
		out.writeString(referralcode);
		out.writeInt(level);
		out.writeInt(newbie_task);
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * phone has a setter but no getter here, so it travels through the parcel but cannot be read
	 * back from this class.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getReferralcode() {
		return referralcode;
	}

	public void setReferralcode(String referralcode) {
		this.referralcode = referralcode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNewbie_task() {
		return newbie_task;
	}
}
