/*
 * Names the push table and its three text columns (user_id, channel_id, imei) and keeps a
 * column-to-SQL-type map, which getMcolumnmap returns as the map itself, not a copy.
 */
package com.garvono.mywanzhuan.db;

import java.util.HashMap;
import java.util.Map;

public class BaiDuPushTable {
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	public static final String TABLE_NAME = "push";
	public static final String ID = "user_id";
	public static final String CHANNEL = "channel_id";
	public static final String IMEI = "imei";

	static {
		mColumnMap.put(ID, "text");
		mColumnMap.put(CHANNEL, "text");
		mColumnMap.put(IMEI, "text");
	}

	public static Map<String, String> getMcolumnmap() {
		return mColumnMap;
	}
}
