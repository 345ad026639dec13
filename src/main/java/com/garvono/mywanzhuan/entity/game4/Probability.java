/*
 * Reply holding the wheel's segments, one ProbabilityUnit per segment with its amount and chance.
 */
package com.garvono.mywanzhuan.entity.game4;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 大转盘各格子的金额与概率
 */
public class Probability extends BaseEntity {
	private List<ProbabilityUnit> probability;

	public List<ProbabilityUnit> getProbability() {
		return probability;
	}
}
