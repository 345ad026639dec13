/*
 * Creates the local SQLite database with four tables: game, picture, user and push. Each column's
 * type text comes from the matching table class's column map. Android calls onCreate when the
 * database file does not yet exist, and calls onUpgrade when VERSION is higher than the stored
 * version. onUpgrade leaves existing tables as they are.
 */
package com.garvono.mywanzhuan.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvono.mywanzhuan.db.BaiDuPushTable;
import com.garvono.mywanzhuan.db.GameTable;
import com.garvono.mywanzhuan.db.PictureTable;
import com.garvono.mywanzhuan.db.UserTable;

/**
 * 
 * @描述：数据辅助类.
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final String NAME = "wanzhuan3.db";
	/**
	 * Raising this makes onUpgrade run on devices that already have the database; it does not make
	 * onCreate run again.
	 */
	private static final int VERSION = 16;// 数据库版本号
	
	public DBHelper(Context context) {
		super(context , NAME, null, VERSION);
	}
	
	//以下是创建表的SQL语句
	public static final String game_sql = "create table game(id "+GameTable.getMcolumnmap().get("id")+",type "+GameTable.getMcolumnmap().get("type")+",json "+GameTable.getMcolumnmap().get("json")+",time "+GameTable.getMcolumnmap().get("time")+");";
	public static final String picture_sql = "create table picture(id "+PictureTable.getMcolumnmap().get("id")+",url "+PictureTable.getMcolumnmap().get("url")+");";
	public static final String user_sql = "create table user(id "+UserTable.getMcolumnmap().get("id")+",task "+UserTable.getMcolumnmap().get("task")+",token "+UserTable.getMcolumnmap().get("token") +");";
	public static final String push_sql = "create table push(user_id "+BaiDuPushTable.getMcolumnmap().get("user_id")+",channel_id "+BaiDuPushTable.getMcolumnmap().get("channel_id")+",imei "+BaiDuPushTable.getMcolumnmap().get("imei")+");";
	
	/**
	 * Opens a database with a different name, factory or version, using the same onCreate.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any execSQL throws, none of
		// the tables is kept.
		db.execSQL(game_sql);
		db.execSQL(picture_sql);
		db.execSQL(user_sql);
		db.execSQL(push_sql);
		System.out.println("创建数据库成功！");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
