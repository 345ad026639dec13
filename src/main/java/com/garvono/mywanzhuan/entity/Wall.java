/*
 * Entity that holds the integral_wall values as an int array in addition to BaseEntity; the getter
 * returns the array itself.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 数据类型：积分墙信息表 解析无参积分墙数据实体类
 */
public class Wall extends BaseEntity {
	private int[] integral_wall;

	public int[] getIntegral_wall() {
		return integral_wall;
	}

	public void setIntegral_wall(int[] integral_wall) {
		this.integral_wall = integral_wall;
	}
}
