/*
 * Checks DBManager's day-based cache of game JSON and its list of stored picture URLs against the
 * real SQLite database under Robolectric.
 */
package com.garvono.mywanzhuan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.entity.OffLineData;
import com.garvono.mywanzhuan.helper.DBHelper;
import com.garvono.mywanzhuan.utils.GsonUtil;

import org.junit.Test;

import java.util.LinkedList;

public class DBManagerCacheTest extends AppTestCase {

	@Test
	public void gameJsonOfTodayIsReadBackAndYesterdaysIsGoneAndDeleted() {
		DBManager db = DBManager.getInstance(app);
		db.insertGameJson(1, "{\"a\":1}");
		assertEquals("{\"a\":1}", db.queryGameJson(1));
		db.updateGameJson(1, "{\"a\":2}");
		assertEquals("{\"a\":2}", db.queryGameJson(1));

		ContentValues old = new ContentValues();
		old.put(GameTable.TYPE, 2);
		old.put(GameTable.JSON, "{\"old\":true}");
		// Stored as Unix seconds in text, 86400 s back, and written through DBHelper directly so
		// that a past time can be set.
		old.put(GameTable.TIME, String.valueOf(System.currentTimeMillis() / 1000 - 86400));
		new DBHelper(app).getWritableDatabase().insert(GameTable.TABLE_NAME, null, old);

		// Yesterday's row reads as null, and the count below expects that query to have deleted
		// it.
		assertNull(db.queryGameJson(2));
		Cursor c = new DBHelper(app).getReadableDatabase().query(GameTable.TABLE_NAME, null,
				GameTable.TYPE + "=?", new String[] { "2" }, null, null, null);
		assertEquals(0, c.getCount());
		// Today's row survives the deletion.
		assertEquals("{\"a\":2}", db.queryGameJson(1));
	}

	@Test
	public void storedPictureUrlsAreDroppedFromTheList() {
		DBManager db = DBManager.getInstance(app);
		db.insertPicUrl("http://pic/1.png");
		LinkedList<OffLineData> list = new LinkedList<OffLineData>();
		for (String url : new String[] { "http://pic/1.png", "http://pic/2.png" }) {
			list.add(new GsonUtil().getData("{\"url\":\"" + url + "\"}", OffLineData.class));
		}
		// Of the two URLs, one is already stored, so one is left.
		LinkedList<OffLineData> left = db.queryPicUrl(list);
		assertEquals(1, left.size());
		assertEquals("http://pic/2.png", left.get(0).getUrl());
		// Put back in front: the count below expects list to hold only 2.png after the query
		// above, and expects deleteUrls to have removed every stored URL.
		list.addFirst(new GsonUtil().getData("{\"url\":\"http://pic/1.png\"}", OffLineData.class));
		db.deleteUrls();
		assertEquals(2, db.queryPicUrl(list).size());
	}
}
