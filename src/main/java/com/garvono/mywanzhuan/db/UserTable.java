/*
 * Names the user table with its id, token and task columns and their SQL types; task is text, so
 * DBManager parses it into an int when it reads it.
 */
package com.garvono.mywanzhuan.db;

import java.util.HashMap;
import java.util.Map;

public class UserTable {
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	public static final String TABLE_NAME = "user";
	public static final String ID = "id";
	public static final String TOKEN = "token";
	public static final String TASK = "task";

	static {
		mColumnMap.put(ID, "integer primary key autoincrement");
		mColumnMap.put(TOKEN, "text");
		mColumnMap.put(TASK, "text");
	}

	public static Map<String, String> getMcolumnmap() {
		return mColumnMap;
	}
}
