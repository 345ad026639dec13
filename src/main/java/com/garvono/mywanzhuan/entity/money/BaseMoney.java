/*
 * Base for replies that also report the user's updated balance.
 */
package com.garvono.mywanzhuan.entity.money;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 带余额的返回信息
 */
public class BaseMoney extends BaseEntity {
	private float balance;

	public float getBalance() {
		return balance;
	}
}
