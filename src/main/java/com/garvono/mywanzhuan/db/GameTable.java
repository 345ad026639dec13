/*
 * Names the game table, which caches one JSON string per integer type with a text timestamp, and
 * maps each column to its SQL type, with id as an autoincrement primary key.
 */
package com.garvono.mywanzhuan.db;

import java.util.HashMap;
import java.util.Map;

public class GameTable {
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	public static final String TABLE_NAME = "game";
	public static final String ID = "id";
	public static final String JSON = "json";
	public static final String TYPE = "type";
	public static final String TIME = "time";

	static {
		mColumnMap.put(ID, "integer primary key autoincrement");
		mColumnMap.put(JSON, "text");
		mColumnMap.put(TYPE, "integer");
		mColumnMap.put(TIME, "text");
	}

	public static Map<String, String> getMcolumnmap() {
		return mColumnMap;
	}

}
