/*
 * Reply carrying only how many wheel draws remain today.
 */
package com.garvono.mywanzhuan.entity.game4;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 大转盘今天剩余的抽奖次数
 */
public class LotteryCount extends BaseEntity {
	private int count;

	public int getCount() {
		return count;
	}
}
