/*
 * One exchange record as parsed from the reply: an int type id plus amount, status and time, all
 * kept as text and read-only.
 */
package com.garvono.mywanzhuan.entity;

/**
 * 一条兑换记录（price 为申请时的金额文本）
 */
public class Row {
	private int type_id;
	private String price;
	private String exc_status;
	private String time;

	public int getType_id() {
		return type_id;
	}

	public String getPrice() {
		return price;
	}

	public String getExc_status() {
		return exc_status;
	}

	public String getTime() {
		return time;
	}
}
