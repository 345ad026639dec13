/*
 * Reply listing the available exchange types, each a CashType with its id and minimum amount.
 */
package com.garvono.mywanzhuan.entity.cash;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 兑换类型列表
 */
public class CashInfo extends BaseEntity {
	private List<CashType> types;

	public List<CashType> getTypes() {
		return types;
	}
}
