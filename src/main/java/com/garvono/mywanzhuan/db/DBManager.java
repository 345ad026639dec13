/*
 * Wraps the SQLiteDatabase from DBHelper for four tables: a per-type game JSON cache that counts
 * only for the current day, a list of picture URLs already stored, a user row and a push
 * registration row. Each method stores a readable or writable handle in the shared db field before
 * it uses it, so later steps run on whatever handle was stored last. Inserts into the user and
 * push tables clear the table first, so each holds one row after an insert.
 */
package com.garvono.mywanzhuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvono.mywanzhuan.entity.OffLineData;
import com.garvono.mywanzhuan.helper.DBHelper;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;
import com.garvono.mywanzhuan.utils.TimeTurner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class DBManager {
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	/**
	 * Shared instance; it stays null until getInstance(Context) has run.
	 */
	private static DBManager dbManager;

	/**
	 * Returns null if getInstance(Context) has not been called yet.
	 */
	public static DBManager getInstance() {
		return dbManager;
	}

	public static DBManager getInstance(Context context) {
		if (dbManager == null) {
			// Created on the first call only; the context passed on later calls is ignored.
			dbManager = new DBManager(context);
		}
		return dbManager;
	}

	public DBManager(Context context) {
		System.out.println("DBManager初始化");
		dbHelper = new DBHelper(context);
	}

	/* ---------------title about game page table! ----------------- */

	public void insertGameJson(int type, String json) {
		db = dbHelper.getWritableDatabase();
		// queryGameJson deletes this type's rows when none of them is from today, so a stale entry
		// is cleared before the new one is written, while a row saved today blocks the insert.
		if (queryGameJson(type) == null) {
			// Stored in seconds as text, which queryGameJson parses back with Long.parseLong.
			long timeNow = System.currentTimeMillis() / 1000;
			System.out.println("添加数据");
			ContentValues cv = new ContentValues();
			cv.put(GameTable.TYPE, type);
			cv.put(GameTable.JSON, json);
			cv.put(GameTable.TIME, String.valueOf(timeNow));
			long l = db.insert(GameTable.TABLE_NAME, null, cv);
			if (l > 0) {
				System.out.println("insert ok!");
			}
		}
	}

	public void deleteGameJson() {
		db = dbHelper.getWritableDatabase();
		System.out.println("删除所有数据");
		db.delete(GameTable.TABLE_NAME, null, null);
	}

	public void updateGameJson(int type, String json) {
		db = dbHelper.getWritableDatabase();
		// Only a row saved today is updated, and its time column is left unchanged, so the entry
		// still expires with the day it was inserted. If no current row exists, queryGameJson has
		// already deleted the type and nothing is written.
		if (queryGameJson(type) != null) {
			System.out.println("修改数据");
			ContentValues cv = new ContentValues();
			cv.put(GameTable.JSON, json);
			long l = db.update(GameTable.TABLE_NAME, cv, GameTable.TYPE + "=?",
					new String[] { type + "" });
			if (l > 0) {
				System.out.println("update ok!");
			}
		}
	}

	/**
	 * 返回当天保存的json，没有则删除该类型的记录并返回null
	 */
	public String queryGameJson(int type) {
		db = dbHelper.getReadableDatabase();
		String table = GameTable.TABLE_NAME;
		String selection = GameTable.TYPE + "=?";
		String[] selectionArgs = new String[] { type + "" };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		// Scans every row of the type, and the first row whose time lies strictly between today's
		// start and end bounds wins, so a time equal to either bound counts as stale.
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				String key = c.getColumnName(i);
				if (key.equals(GameTable.TIME)) {
					long timeBegin = TimeTurner.getTime(TimeTurner.getStrDate()
							+ "00时00分00秒");
					long timeEnd = TimeTurner.getTime(TimeTurner.getStrDate()
							+ "23时59分59秒");
					System.out.println("timeBegin:" + timeBegin);
					System.out.println("timeEnd:" + timeEnd);
					System.out.println("time in database:"
							+ c.getString(c.getColumnIndex(key)));
					// A non-numeric stored time makes Long.parseLong throw.
					long timeNow = Long.parseLong(c.getString(c
							.getColumnIndex(key)));
					if (timeNow > timeBegin && timeNow < timeEnd) {
						String json = c.getString(c.getColumnIndex(GameTable.JSON));
						c.close();
						return json;
					}
				}
			}
		}
		c.close();
		deleteGame(type);
		return null;
	}

	public void deleteGame(int type) {
		db = dbHelper.getWritableDatabase();
		db.delete(GameTable.TABLE_NAME, GameTable.TYPE + "=?", new String[] { type + "" });
	}

	/* ---------------title about picture pictureurls table! ----------------- */
	public LinkedList<OffLineData> queryPicUrl(LinkedList<OffLineData> picList) {
		// Null or empty input returns null rather than an empty list.
		if (picList == null || picList.size() == 0) {
			return null;
		}
		db = dbHelper.getReadableDatabase();
		String[] columns = { PictureTable.URL };
		Cursor c = db.query(PictureTable.TABLE_NAME, columns, null, null, null,
				null, null);
		// Removes from picList, in place, each entry whose URL is already in the table and returns
		// that same list: with a, b and c passed in and b stored, the result holds a and c. Work
		// grows with table rows times list size.
		while (c.moveToNext()) {
			String dbUrl = c.getString(0);
			Iterator<OffLineData> iterator = picList.iterator();
			while (iterator.hasNext()) {
				OffLineData data = iterator.next();
				String url = data.getUrl();
				if (dbUrl.equals(url)) {
					iterator.remove();
				}
			}
		}
		c.close();
		return picList;
	}

	public void insertPicUrl(String url) {
		if (url == null) {
			return;
		}
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(PictureTable.URL, url);

		long l = db.insert(PictureTable.TABLE_NAME, null, cv);
		if (l > 0) {
			System.out.println("insert ok");
		}
	}

	public void deleteUrls() {
		db = dbHelper.getWritableDatabase();
		System.out.println("删除所有数据");
		db.delete(PictureTable.TABLE_NAME, null, null);
	}

	/* ---------------title about user table! ----------------- */
	public HashMap<String, String> queryUser() {
		HashMap<String, String> map = new HashMap<String, String>();
		db = dbHelper.getReadableDatabase();
		String table = UserTable.TABLE_NAME;
		Cursor c = db.query(table, null, null, null, null, null, null);
		// Every column of every row goes into one map, so with several rows the values of the last
		// row win.
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				String key = c.getColumnName(i);
				String value = c.getString(c.getColumnIndex(c.getColumnName(i)));
				map.put(key, value);
			}
		}
		c.close();
		return map;
	}

	public void insertUser(ContentValues cv) {
		if (cv == null || cv.size() == 0) {
			return;
		}
		// Clearing first leaves the table with one row after the insert.
		deleteUser();
		db = dbHelper.getWritableDatabase();
		db.insert(UserTable.TABLE_NAME, null, cv);
	}

	public void deleteUser() {
		db = dbHelper.getWritableDatabase();
		db.delete(UserTable.TABLE_NAME, null, null);
	}

	public void updateUser(ContentValues cv) {
		if (cv == null || cv.size() == 0) {
			return;
		}
		db = dbHelper.getWritableDatabase();
		// There is no where clause, so every row in the table is updated.
		db.update(UserTable.TABLE_NAME, cv, null, null);
	}

	public int queryTaskCount() {
		// Reads the table twice. A missing task value gives 0, and a non-numeric one makes
		// Integer.parseInt throw.
		if (queryUser().get(UserTable.TASK) == null) {
			return 0;
		} else {
			return Integer.parseInt(queryUser().get(UserTable.TASK));
		}
	}

	/* ---------------title about push table! ----------------- */

	/**
	 * 找出数据库中的推送信息
	 */
	public HashMap<String, String> queryPushInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		db = dbHelper.getReadableDatabase();
		String table = BaiDuPushTable.TABLE_NAME;
		Cursor c = db.query(table, null, null, null, null, null, null);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				String key = c.getColumnName(i);
				String value = c.getString(c.getColumnIndex(key));
				map.put(key, value);
			}
		}
		c.close();
		return map;
	}

	public void deletePushInfo() {
		db = dbHelper.getWritableDatabase();
		db.delete(BaiDuPushTable.TABLE_NAME, null, null);
	}

	public void insertPushInfo(String uId, String cId) {
		// Must run first: besides clearing the old registration, it stores a writable handle in
		// db, which the insert below uses.
		deletePushInfo();
		System.out.println("添加数据 uid:" + uId + ",cId" + cId);
		ContentValues cv = new ContentValues();
		cv.put(BaiDuPushTable.ID, uId);
		cv.put(BaiDuPushTable.CHANNEL, cId);
		// The IMEI comes from the shared DeviceInfoUtil instance.
		cv.put(BaiDuPushTable.IMEI, DeviceInfoUtil.getInstance().getIMEI());
		long l = db.insert(BaiDuPushTable.TABLE_NAME, null, cv);
		if (l > 0) {
			System.out.println("insert ok!");
		}
	}
}
