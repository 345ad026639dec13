/*
 * An exchange type with its id and minimum amount, parceled as two ints so it can be handed to
 * another screen.
 */
package com.garvono.mywanzhuan.entity.cash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兑换类型：编号和最低兑换金额
 */
public class CashType implements Parcelable {
	private int id;
	private int lower_value;

	public CashType() {

	}

	/**
	 * 读取顺序与 writeToParcel 的写入顺序一致
	 */
	public CashType(Parcel in) {
		id = in.readInt();
		lower_value = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match the Parcel constructor: id first, then lower_value; swapping one side
		// silently swaps the two values.
		out.writeInt(id);
		out.writeInt(lower_value);
	}

	public static final Parcelable.Creator<CashType> CREATOR = new Parcelable.Creator<CashType>() {
		@Override
		public CashType createFromParcel(Parcel in) {
			return new CashType(in);
		}

		@Override
		public CashType[] newArray(int size) {
			return new CashType[size];
		}
	};

	public int getId() {
		return id;
	}

	public int getLower_value() {
		return lower_value;
	}
}
