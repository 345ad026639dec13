/*
 * Names the picture table of stored URLs and maps its autoincrement id and text url columns to SQL
 * types, handed out unchanged by getMcolumnmap.
 */
package com.garvono.mywanzhuan.db;

import java.util.HashMap;
import java.util.Map;

public class PictureTable {
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	public static final String TABLE_NAME = "picture";
	public static final String ID = "id";
	public static final String URL = "url";

	static {
		mColumnMap.put(ID, "integer primary key autoincrement");
		mColumnMap.put(URL, "text");
	}

	public static Map<String, String> getMcolumnmap() {
		return mColumnMap;
	}

}
