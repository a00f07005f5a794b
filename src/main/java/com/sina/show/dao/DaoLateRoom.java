/*
 * Keeps the rooms the current user recently visited, with one row per user and room, under the
 * same per-user scheme as DaoLateAnchor. save removes an older row for the room and inserts a
 * fresh one with the current time. getAll returns only the name, picture and visit time along with
 * the id, so the other InfoRoom fields come back at their defaults.
 */
package com.sina.show.dao;

import java.util.ArrayList;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;

/** 最近访问的房间，按用户保存，新的在前 */
public class DaoLateRoom {

	private SQLiteDatabase db;

	public DaoLateRoom(SQLiteDatabase db) {
		this.db = db;
		db.execSQL("CREATE TABLE IF NOT EXISTS late_room (user_id INTEGER, room_id INTEGER, name TEXT, pic TEXT, login_time INTEGER)");
	}

	private String user() {
		return "" + AppKernelManager.localUserInfo.getAiUserId();
	}

	public void save(InfoRoom room) {
		// Goes through delete, so a revisited room appears once, carrying its newest time.
		delete(room.getId());
		ContentValues v = new ContentValues();
		v.put("user_id", user());
		v.put("room_id", room.getId());
		v.put("name", room.getName());
		v.put("pic", room.getPicUrl());
		v.put("login_time", System.currentTimeMillis());
		db.insert("late_room", null, v);
	}

	public ArrayList<InfoRoom> getAll() {
		ArrayList<InfoRoom> list = new ArrayList<InfoRoom>();
		Cursor c = db.rawQuery("SELECT room_id, name, pic, login_time FROM late_room WHERE user_id = ? ORDER BY login_time DESC",
				new String[] { user() });
		while (c.moveToNext()) {
			InfoRoom room = new InfoRoom();
			// Read as a long to match InfoRoom.id, which is also a long.
			room.setId(c.getLong(0));
			room.setName(c.getString(1));
			room.setPicUrl(c.getString(2));
			room.setmLoginTime(c.getLong(3));
			list.add(room);
		}
		c.close();
		return list;
	}

	public void delete(long roomId) {
		// Removes one room from the current user's list. If the room is not there, nothing
		// happens.
		db.delete("late_room", "user_id = ? AND room_id = ?", new String[] { user(), "" + roomId });
	}

	public void deleteByUserId() {
		db.delete("late_room", "user_id = ?", new String[] { user() });
	}
}
