/*
 * Exchange request carrying the token, payout account, amount and type id, all sent as strings, so
 * callers convert numeric values first.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 申请兑换
 */
public class ChargeParams extends BaseParams {
	private String account;
	private String price;
	private String type_id;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
