/*
 * Caches the launch-screen ad in the shared database. save wipes the table and inserts the given
 * ad, leaving a single row. getAll returns whatever rows are stored, as new objects.
 */
package com.sina.show.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAdvertisingImag;

/** 启动页广告缓存 */
public class DaoAdvertising {

	private SQLiteDatabase db;

	public DaoAdvertising(Context context) {
		// Opens the shared database on first use, as DaoActivity does, before creating the table.
		if (DaoManager.getInstance().getDb() == null) {
			DaoManager.getInstance().initManager(context);
		}
		db = DaoManager.getInstance().getDb();
		db.execSQL("CREATE TABLE IF NOT EXISTS advertising (id INTEGER, logourl TEXT)");
	}

	public List<InfoAdvertisingImag> getAll() {
		List<InfoAdvertisingImag> list = new ArrayList<InfoAdvertisingImag>();
		Cursor c = db.rawQuery("SELECT id, logourl FROM advertising", null);
		while (c.moveToNext()) {
			InfoAdvertisingImag info = new InfoAdvertisingImag();
			info.setId(c.getInt(0));
			info.setLogourl(c.getString(1));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** 只保留最新的一条 */
	public void save(InfoAdvertisingImag info) {
		// Delete and insert run without a transaction. An insert that throws therefore leaves the
		// table empty rather than holding the older ad.
		db.execSQL("DELETE FROM advertising");
		db.execSQL("INSERT INTO advertising (id, logourl) VALUES (?, ?)",
				new Object[] { info.getId(), info.getLogourl() });
	}
}
