/*
 * Keeps the anchors the current user recently visited, with one row per user and anchor. The user
 * is read from AppKernelManager.localUserInfo at each call, so that must be set beforehand. save
 * drops any older row for the anchor and inserts one stamped with the current time, and getAll
 * sorts by that stamp with the newest first.
 */
package com.sina.show.dao;

import java.util.ArrayList;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAnchor;
import com.sina.show.manager.AppKernelManager;

/** 最近访问的主播，按用户保存，新的在前 */
public class DaoLateAnchor {

	private SQLiteDatabase db;

	/**
	 * Takes the handle that DaoManager.initManager has already opened, instead of a Context.
	 */
	public DaoLateAnchor(SQLiteDatabase db) {
		this.db = db;
		db.execSQL("CREATE TABLE IF NOT EXISTS late_anchor (user_id INTEGER, anchor_id INTEGER, nick TEXT, photo TEXT, room_id INTEGER, mic INTEGER, login_time INTEGER)");
	}

	private String user() {
		// Converts the id to a string for use as selection arguments. If no user is logged in,
		// localUserInfo is null and this throws a NullPointerException.
		return "" + AppKernelManager.localUserInfo.getAiUserId();
	}

	public void save(InfoAnchor anchor) {
		// Deleting first keeps a single row per anchor, so a revisit moves the anchor to the top
		// instead of duplicating it.
		db.delete("late_anchor", "user_id = ? AND anchor_id = ?", new String[] { user(), "" + anchor.getM_i64AnchorID() });
		ContentValues v = new ContentValues();
		v.put("user_id", user());
		v.put("anchor_id", anchor.getM_i64AnchorID());
		v.put("nick", anchor.getmNickName());
		v.put("photo", anchor.getmPhotoUrl());
		v.put("room_id", anchor.getmRoomID());
		v.put("mic", anchor.getmMicIndex());
		// This time in milliseconds is what getAll sorts on and returns as mLoginTime.
		v.put("login_time", System.currentTimeMillis());
		db.insert("late_anchor", null, v);
	}

	public ArrayList<InfoAnchor> getAll() {
		ArrayList<InfoAnchor> list = new ArrayList<InfoAnchor>();
		Cursor c = db.rawQuery("SELECT anchor_id, nick, photo, room_id, mic, login_time FROM late_anchor WHERE user_id = ? ORDER BY login_time DESC",
				new String[] { user() });
		while (c.moveToNext()) {
			InfoAnchor a = new InfoAnchor();
			a.setM_i64AnchorID(c.getLong(0));
			a.setmNickName(c.getString(1));
			a.setmPhotoUrl(c.getString(2));
			a.setmRoomID(c.getInt(3));
			a.setmMicIndex(c.getInt(4));
			a.setmLoginTime(c.getLong(5));
			list.add(a);
		}
		c.close();
		return list;
	}

	/**
	 * Removes only the current user's rows; other users' history stays.
	 */
	public void deleteByUserId() {
		db.delete("late_anchor", "user_id = ?", new String[] { user() });
	}
}
