/*
 * Caches the home-page activity entries (a link URL and a picture URL each) in the shared
 * database. Construct it with a Context so the shared database gets opened if it is not open yet.
 * saveAll replaces the whole table in one transaction, and getAll reads every row back as new
 * objects.
 */
package com.sina.show.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoActivity;

/** 首页广告（活动）缓存 */
public class DaoActivity {

	private SQLiteDatabase db;

	public DaoActivity(Context context) {
		// Opens the shared database on first use, so this DAO works even if nothing has set up
		// DaoManager yet.
		if (DaoManager.getInstance().getDb() == null) {
			DaoManager.getInstance().initManager(context);
		}
		db = DaoManager.getInstance().getDb();
		db.execSQL("CREATE TABLE IF NOT EXISTS activity (url TEXT, pic_url TEXT)");
	}

	public ArrayList<InfoActivity> getAll() {
		ArrayList<InfoActivity> list = new ArrayList<InfoActivity>();
		// There is no ORDER BY, so the list follows SQLite's scan order, not any saved order.
		Cursor c = db.rawQuery("SELECT url, pic_url FROM activity", null);
		while (c.moveToNext()) {
			InfoActivity info = new InfoActivity();
			info.setUrl(c.getString(0));
			info.setPicUrl(c.getString(1));
			list.add(info);
		}
		c.close();
		return list;
	}

	public void saveAll(List<InfoActivity> list) {
		db.beginTransaction();
		try {
			// Clearing and inserting share one transaction. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, so the previous
			// cache is kept. An empty list leaves the table empty.
			db.execSQL("DELETE FROM activity");
			for (InfoActivity info : list) {
				db.execSQL("INSERT INTO activity (url, pic_url) VALUES (?, ?)",
						new Object[] { info.getUrl(), info.getPicUrl() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
