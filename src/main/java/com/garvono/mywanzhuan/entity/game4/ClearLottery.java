/*
 * Wheel settlement reply: the remaining draw count plus the balance inherited from BaseMoney.
 */
package com.garvono.mywanzhuan.entity.game4;

import com.garvono.mywanzhuan.entity.money.BaseMoney;

/**
 * 大转盘结算结果：剩余次数和余额
 */
public class ClearLottery extends BaseMoney {
	private int count;

	public int getCount() {
		return count;
	}
}
