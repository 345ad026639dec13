/*
 * Entity that carries a list of GameTypeDetail entries in addition to whatever BaseEntity holds.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

import java.util.List;

/**
 * 解析玩赚的游戏种类列表
 */
public class GameType extends BaseEntity {
	private List<GameTypeDetail> game_types;

	public List<GameTypeDetail> getGame_types() {
		return game_types;
	}

	public void setGame_types(List<GameTypeDetail> game_types) {
		this.game_types = game_types;
	}

}
