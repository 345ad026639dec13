/*
 * Ad settlement reply adding the award and a progress count to the inherited balance.
 */
package com.garvono.mywanzhuan.entity.money;

/**
 * 广告结算结果：余额、奖励和进度
 */
public class AdAward extends BaseMoney {
	private float award;
	private int count;

	public float getAward() {
		return award;
	}

	public int getCount() {
		return count;
	}
}
