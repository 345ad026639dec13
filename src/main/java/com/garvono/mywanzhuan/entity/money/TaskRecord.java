/*
 * Reply listing earnings records for games or tasks; each Record holds the source platform, the
 * time and the amount.
 */
package com.garvono.mywanzhuan.entity.money;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 游戏或任务的收益记录
 */
public class TaskRecord extends BaseEntity {
	private List<Record> records;

	public List<Record> getRecords() {
		return records;
	}

	public static class Record {
		private String platforms;
		/**
		 * add_time stays as text; no date parsing happens here.
		 */
		private String add_time;
		private float money;

		public String getPlatforms() {
			return platforms;
		}

		public String getAdd_time() {
			return add_time;
		}

		public float getMoney() {
			return money;
		}
	}
}
