/*
 * One wheel segment; a probability of 12.5 means one draw in eight.
 */
package com.garvono.mywanzhuan.entity.game4;

/**
 * 大转盘的一格：金额和中奖概率（百分比）
 */
public class ProbabilityUnit {
	private float money;
	private float probability;

	public float getMoney() {
		return money;
	}

	public float getProbability() {
		return probability;
	}
}
