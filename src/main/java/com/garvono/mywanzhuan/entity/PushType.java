/*
 * Carries one push setting as seven strings and passes it between Android components as a
 * Parcelable. Numeric fields stay strings and are parsed each time their getter runs, so a null or
 * non-numeric value throws NumberFormatException at read time rather than when it is set.
 */
package com.garvono.mywanzhuan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushType implements Parcelable {
	private String id;
	private String type;
	private String interval;
	private String count;
	private String counted;
	private String intervald;
	private String award;

	public PushType() {

	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them; changing one order
	 * without the other shifts every value into the wrong field.
	 */
	public PushType(Parcel in) {
		id = in.readString();
		type = in.readString();
		interval = in.readString();
		count = in.readString();
		counted = in.readString();
		intervald = in.readString();
		award = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(type);
		out.writeString(interval);
		out.writeString(count);
		out.writeString(counted);
		out.writeString(intervald);
		out.writeString(award);
	}

	/**
	 * Android looks up this static field by this exact name to rebuild PushType objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PushType> CREATOR = new Parcelable.Creator<PushType>() {
		@Override
		public PushType createFromParcel(Parcel in) {
			return new PushType(in);
		}

		@Override
		public PushType[] newArray(int size) {
			return new PushType[size];
		}
	};

	/**
	 * Parses on each call, so an id of "12" returns 12.
	 */
	public int getId() {
		return Integer.parseInt(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getInterval() {
		return Integer.parseInt(interval);
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public int getCount() {
		return Integer.parseInt(count);
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getCounted() {
		return Integer.parseInt(counted);
	}

	public void setCounted(String counted) {
		this.counted = counted;
	}

	/**
	 * Parsed as a long, unlike interval, which is parsed as an int.
	 */
	public long getIntervald() {
		return Long.parseLong(intervald);
	}

	public void setIntervald(String intervald) {
		this.intervald = intervald;
	}

	/**
	 * Parsed as a float on each call, so "1.5" returns 1.5f.
	 */
	public float getAward() {
		return Float.parseFloat(award);
	}

	public void setAward(String award) {
		this.award = award;
	}
}
