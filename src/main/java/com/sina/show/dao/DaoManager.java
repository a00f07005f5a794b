/*
 * Owns the single app-wide database handle and the two visit-history DAOs built on it. getDb
 * returns null until initManager has run. DaoActivity and DaoAdvertising call initManager
 * themselves when they find it null.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** 数据库管理：各 DAO 共用一个库，每个 DAO 建自己的表 */
public class DaoManager {

	private static DaoManager instance;

	private SQLiteDatabase db;
	public DaoLateAnchor _daoLateAnchor;
	public DaoLateRoom _daoLateRoom;

	public static synchronized DaoManager getInstance() {
		// Synchronized lazy creation ensures that concurrent first calls still share one instance.
		if (instance == null) {
			instance = new DaoManager();
		}
		return instance;
	}

	public void initManager(Context context) {
		// Uses the application context. Each call reopens the database and rebuilds both DAOs,
		// replacing the earlier ones.
		db = context.getApplicationContext().openOrCreateDatabase("sina_show.db", Context.MODE_PRIVATE, null);
		_daoLateAnchor = new DaoLateAnchor(db);
		_daoLateRoom = new DaoLateRoom(db);
	}

	public SQLiteDatabase getDb() {
		return db;
	}
}
