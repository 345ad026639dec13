/*
 * Wheel settlement request: the token plus the one-time key and the won amount, both sent as text.
 */
package com.garvono.mywanzhuan.net.params.game;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 大转盘结算参数
 */
public class ClearingTaskParams extends BaseParams {
	private String key;
	private String money;

	public void setKey(String key) {
		this.key = key;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
