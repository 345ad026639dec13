/*
 * Custom settlement request: token, phone, platform, timestamp, amount and a signature; unlike
 * most request classes here it keeps numeric types for ts and money.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 自定义结算
 */
public class CustomParams extends BaseParams {
	private String phone;
	private String platforms;
	private long ts;
	private float money;
	private String sign;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlatforms(String platforms) {
		this.platforms = platforms;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
