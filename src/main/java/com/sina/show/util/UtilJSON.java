/*
 * Turns server JSON text into info objects. Each public method catches every exception and returns
 * null, or -1 or false, so a caller sees the same result for malformed text, a missing required
 * key or a wrong type. Keys read with get* are required, while opt* keys fall back to "" or 0. A
 * single bad element makes a list parser discard the whole list.
 */
package com.sina.show.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.info.InfoUserValue;
import com.sina.show.info.IsHaveUser;

/** 解析服务端的 JSON，格式不对返回 null */
public class UtilJSON {

	private static final String TAG = "UtilJSON";

	private static JSONArray array(String json, String key) throws Exception {
		// Throws when the text is not a JSON object or when the key is missing or does not hold an
		// array.
		return new JSONObject(json).getJSONArray(key);
	}

	/** {"result":1} */
	public static int parseResult(String json) {
		try {
			// getInt also accepts a numeric string, so "result":"1" gives 1. Any failure,
			// including null text, gives -1.
			return new JSONObject(json).getInt("result");
		} catch (Exception e) {
			return -1;
		}
	}

	public static ArrayList<InfoRoomTheme> parseRoomThemes(String json) {
		try {
			JSONArray arr = array(json, "themes");
			ArrayList<InfoRoomTheme> list = new ArrayList<InfoRoomTheme>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoRoomTheme t = new InfoRoomTheme();
				// node_id is required: one theme without it makes the method return null for every
				// theme.
				t.setNodeId(o.getInt("node_id"));
				t.setNodeName(o.optString("node_name"));
				list.add(t);
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "themes " + e);
			return null;
		}
	}

	private static InfoRoom room(JSONObject o) throws Exception {
		// Shared by parseRooms and parseRoom. id is required, and every other field defaults to ""
		// or 0.
		InfoRoom r = new InfoRoom();
		r.setId(o.getLong("id"));
		r.setName(o.optString("name"));
		r.setPicUrl(o.optString("pic"));
		r.setNodeId(o.optInt("node_id"));
		r.setLock(o.optInt("lock"));
		r.setCur_user(o.optInt("cur_user"));
		return r;
	}

	public static ArrayList<InfoRoom> parseRooms(String json) {
		try {
			JSONArray arr = array(json, "rooms");
			ArrayList<InfoRoom> list = new ArrayList<InfoRoom>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(room(arr.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "rooms " + e);
			return null;
		}
	}

	/** {"room":{...}}，没有该房间时为 null */
	public static InfoRoom parseRoom(String json) {
		try {
			// optJSONObject gives null when "room" is absent or is not an object, which returns
			// null without throwing.
			JSONObject o = new JSONObject(json).optJSONObject("room");
			return o == null ? null : room(o);
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<InfoHotUser> parseHotUsers(String json) {
		try {
			JSONArray arr = array(json, "users");
			ArrayList<InfoHotUser> list = new ArrayList<InfoHotUser>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoHotUser u = new InfoHotUser();
				// room_id is required. A missing nick or pic becomes "".
				u.setRoomId(o.getInt("room_id"));
				u.setMic(o.optInt("mic"));
				u.setNickName(o.optString("nick"));
				u.setPicUrl(o.optString("pic"));
				list.add(u);
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "hot users " + e);
			return null;
		}
	}

	private static ArrayList<InfoAnchor> anchors(JSONArray arr) throws Exception {
		// Throws rather than catching, so a bad anchor nested in a class makes parseAnchorClasses
		// drop all classes.
		ArrayList<InfoAnchor> list = new ArrayList<InfoAnchor>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			InfoAnchor a = new InfoAnchor();
			a.setM_i64AnchorID(o.getLong("id"));
			a.setmNickName(o.optString("nick"));
			a.setmPhotoUrl(o.optString("photo"));
			a.setmRoomID(o.optInt("room_id"));
			a.setmMicIndex(o.optInt("mic"));
			list.add(a);
		}
		return list;
	}

	/** {"anchors":[...]}：分类的主播、在线状态、收藏的主播 */
	public static ArrayList<InfoAnchor> parseAnchors(String json) {
		try {
			return anchors(array(json, "anchors"));
		} catch (Exception e) {
			UtilLog.log(TAG, "anchors " + e);
			return null;
		}
	}

	public static ArrayList<InfoAnchorClass> parseAnchorClasses(String json) {
		try {
			JSONArray arr = array(json, "classes");
			ArrayList<InfoAnchorClass> list = new ArrayList<InfoAnchorClass>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoAnchorClass c = new InfoAnchorClass();
				c.setmClassID(o.getInt("id"));
				c.setmClassName(o.optString("name"));
				// Each class must carry its own "anchors" array; a class without one fails the
				// whole parse.
				c.setInfoAnchor(anchors(o.getJSONArray("anchors")));
				list.add(c);
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "classes " + e);
			return null;
		}
	}

	public static ArrayList<InfoActivity> parseActivities(String json) {
		try {
			// Every field is optional here, so only a missing "ads" array or a non-object element
			// gives null.
			JSONArray arr = array(json, "ads");
			ArrayList<InfoActivity> list = new ArrayList<InfoActivity>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoActivity a = new InfoActivity();
				a.setUrl(o.optString("url"));
				a.setPicUrl(o.optString("pic"));
				list.add(a);
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "ads " + e);
			return null;
		}
	}

	public static ArrayList<InfoGameLoad> parseGames(String json) {
		try {
			// Same rule as the ads parser: only the array and its elements must be well formed.
			JSONArray arr = array(json, "games");
			ArrayList<InfoGameLoad> list = new ArrayList<InfoGameLoad>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				InfoGameLoad g = new InfoGameLoad();
				g.setName(o.optString("name"));
				g.setDesc(o.optString("desc"));
				g.setIconUrl(o.optString("icon"));
				g.setActionUrl(o.optString("action"));
				list.add(g);
			}
			return list;
		} catch (Exception e) {
			UtilLog.log(TAG, "games " + e);
			return null;
		}
	}

	public static IsHaveUser parseIsHaveUser(String json) {
		try {
			// Reads top-level fields rather than an array; user_id is required.
			JSONObject o = new JSONObject(json);
			IsHaveUser u = new IsHaveUser();
			u.setUser_id(o.getLong("user_id"));
			u.setNick_nm(o.optString("nick_nm"));
			u.setPhoto_num(o.optInt("photo_num"));
			return u;
		} catch (Exception e) {
			return null;
		}
	}

	public static InfoUserValue parseUserValue(String json) {
		try {
			JSONObject o = new JSONObject(json);
			InfoUserValue v = new InfoUserValue();
			// Both levels are required, so either one missing gives null.
			v.setMbyServiceType(o.getInt("service_type"));
			v.setMbyUserLevel(o.getInt("user_level"));
			return v;
		} catch (Exception e) {
			return null;
		}
	}

	public static InfoAdvertisingImag parseAdvertising(String json) {
		try {
			JSONObject o = new JSONObject(json);
			InfoAdvertisingImag a = new InfoAdvertisingImag();
			// id is required; logourl defaults to "".
			a.setId(o.getInt("id"));
			a.setLogourl(o.optString("logourl"));
			return a;
		} catch (Exception e) {
			return null;
		}
	}

	/** {"type":3,"text":"...","url":"..."} 填入 Constant 的升级信息 */
	public static boolean parseUpdate(String json) {
		try {
			JSONObject o = new JSONObject(json);
			// Only this getInt can throw, and it runs first, so a failure leaves all three
			// Constant fields untouched. On success, a missing text or url becomes "".
			Constant.updateType = o.getInt("type");
			Constant.updateStr = o.optString("text");
			Constant.updateURL = o.optString("url");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
