/*
 * Holds a leaderboard reply: the ranked players plus two friend counts, alongside BaseEntity's
 * result code and message.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 排行榜：玩家列表、好友数和赚钱好友数
 */
public class Ranking extends BaseEntity {
	private List<Players> players;
	private int count;
	private int valid_count;

	public List<Players> getPlayers() {
		return players;
	}

	public int getCount() {
		return count;
	}

	public int getValid_count() {
		return valid_count;
	}

	/**
	 * One leaderboard entry: its rank, nickname and the money earned in the period.
	 */
	public static class Players {
		private int ranking;
		private String nickname;
		private float period_money;

		public int getRanking() {
			return ranking;
		}

		public String getNickname() {
			return nickname;
		}

		public float getPeriod_money() {
			return period_money;
		}
	}
}
