/*
 * Carries the unread announcement count alongside the shared result code and message.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 未读公告数目
 */
public class NotifyCount extends BaseEntity {
	private int count;

	public int getCount() {
		return count;
	}
}
