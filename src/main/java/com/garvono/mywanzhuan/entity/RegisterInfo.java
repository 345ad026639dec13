/*
 * Carries the registration form data between screens as a Parcelable. writeToParcel flattens the
 * five strings, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order. Setters fill it on the form side and getters read it on the receiving side.
 */
package com.garvono.mywanzhuan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册填写的信息，传给核对验证码界面
 */
public class RegisterInfo implements Parcelable {
	private String phone;
	private String password;
	private String nickname;
	private String clientid;
	private String referralcode;

	public RegisterInfo() {

	}

	/**
	 * 读取顺序与 writeToParcel 的写入顺序一致
	 */
	public RegisterInfo(Parcel in) {
		phone = in.readString();
		password = in.readString();
		nickname = in.readString();
		clientid = in.readString();
		referralcode = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Adding a field means writing it here and reading it in the Parcel constructor at the
		// same position, or every later string shifts by one.
		out.writeString(phone);
		out.writeString(password);
		out.writeString(nickname);
		out.writeString(clientid);
		out.writeString(referralcode);
	}

	/**
	 * Android looks up this exact static field to rebuild instances from a Parcel, so it must stay
	 * public static final and named CREATOR.
	 */
	public static final Parcelable.Creator<RegisterInfo> CREATOR = new Parcelable.Creator<RegisterInfo>() {
		@Override
		public RegisterInfo createFromParcel(Parcel in) {
			return new RegisterInfo(in);
		}

		@Override
		public RegisterInfo[] newArray(int size) {
			return new RegisterInfo[size];
		}
	};

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getReferralcode() {
		return referralcode;
	}

	public void setReferralcode(String referralcode) {
		this.referralcode = referralcode;
	}
}
