/*
 * Wraps one page of exchange records; the rows sit two levels down, under page and then row.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 兑换记录的一页
 */
public class RecordInfo extends BaseEntity {
	private Page page;

	public Page getPage() {
		return page;
	}

	public static class Page {
		private List<Row> row;

		public List<Row> getRow() {
			return row;
		}
	}
}
