/*
 * Static entry points for background work. Most tasks start a new thread, call a server endpoint
 * under Constant.BASE_URL or a local DAO, parse the reply with UtilJSON, and post the result to
 * the caller's Handler with a numeric what code. Several also replace shared maps and lists in
 * Constant that screens read. Hall login goes through UserHallBin or the kernel's visitor login,
 * and logout goes through the kernel. Some tasks report a null result with a failure code and
 * others send nothing, so callers cannot count on a message for every call.
 */
package com.sina.show.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import com.sina.show.activity.custom.MyApplication;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.PromotionBin;
import com.sina.show.bin.UserHallBin;
import com.sina.show.dao.DaoActivity;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.info.InfoUserValue;
import com.sina.show.info.IsHaveUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;

import sinashow1android.iroom.JOBaseKernel;

/** 后台任务：各任务在线程中执行，结果以消息发给调用方的 Handler */
public class TaskManager {

	private static final String TAG = "TaskManager";

	/** 发消息 */
	static void send(Handler h, int what, Object obj) {
		// obtainMessage sets both what and obj. The message is handled on the Handler's own
		// thread, so worker threads can call this. h must not be null.
		Message msg = h.obtainMessage(what, obj);
		h.sendMessage(msg);
	}

	// ===== 大厅与房间 =====

	/** 房间断线、被踢时通知的 Handler（202 / 250） */
	public static Handler mReconnectHandler;

	/**
	 * 大厅登录：无网络 101（保存的用户名或 "you"）；无保存帐号时游客登录 103；
	 * 有帐号时 104、106（昵称），密码错 102（用户名），失败 105（原因），超时 111（name/password）
	 */
	public static void userLoginTask(final Handler h, final String[] info) {
		if (!Constant.isNetConnect) {
			// Without a network, reports 101 with a display name: the saved id when one is given,
			// otherwise "you".
			send(h, 101, info == null ? "you" : info[0]);
			return;
		}
		// A null info means there is no saved account, so login is as a visitor. The visitor user
		// gets an empty password and the guest flag is set before 103 is sent.
		if (info == null) {
			AppKernelManager.jOBaseKernel.LoginVisitor(new JOBaseKernel.HallCallback() {
				public void onLogin(boolean ok, long userId, String nickName, String reason) {
					InfoLoginUserCache user = new InfoLoginUserCache();
					user.setAiUserId(userId);
					user.setApszNickName(nickName);
					user.setPassword("");
					AppKernelManager.localUserInfo = user;
					Constant.isGuest = true;
					h.sendEmptyMessage(103);
				}
			});
			return;
		}
		// info holds {id, password}. Each UserHallBin outcome maps to one message code, and
		// onUserValue sends nothing.
		BinManager.getInstance()._userHallBin.loginHall(new UserHallBin.OnLoginCallBack() {
			public void onLoginFail() {
				send(h, 105, "登录失败");
			}

			public void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew) {
				send(h, 102, info[0]);
			}

			public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count) {
			}

			public void onNetFail() {
				send(h, 101, info[0]);
			}

			public void onLogTimeOut() {
				Message msg = h.obtainMessage(111);
				// The timeout message carries the credentials in its data bundle, so the receiver
				// can retry with them.
				msg.getData().putString("name", info[0]);
				msg.getData().putString("password", info[1]);
				h.sendMessage(msg);
			}

			public void onLogSuc(byte mbyResult, long miUserId, String macReason, byte isNew) {
				h.sendEmptyMessage(104);
			}

			public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
					int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
					byte mbyCountry, String macProvince, String macCity, String macUserIntro,
					String macUserEmotion, String macUserBloodType) {
				// Follows 104 on success and carries the nickname.
				send(h, 106, apszNickName);
			}
		}, info[0], info[1]);
	}

	public static void roomInitHandlerReconnected(Handler h) {
		mReconnectHandler = h;
	}

	/** 退出房间，204 */
	public static void roomLogout(Handler h) {
		AppKernelManager.jOBaseKernel.LogoutRoom();
		// Also clears the room on the cached user, then always sends 204 once the kernel call
		// returns.
		if (AppKernelManager.localUserInfo != null) {
			AppKernelManager.localUserInfo.setInfoRoom(null);
		}
		Constant.isBackFromRoom = false;
		h.sendEmptyMessage(204);
	}

	/** 注销大厅；exit 时结束进程 */
	public static void userLogoutTask(boolean exit) {
		AppKernelManager.jOBaseKernel.LogOut();
		AppKernelManager.localUserInfo = null;
		Constant.isBackFromRoom = false;
		if (exit) {
			// Ends the process right after logout, so nothing after this call runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/** 最近访问的房间，158 */
	public static void roomGetLatest(final Handler h) {
		new Thread() {
			public void run() {
				// Reads on a worker thread. fillLatest gets null anchors here, so it keeps the
				// anchors already stored.
				ArrayList<InfoRoom> rooms = DaoManager.getInstance()._daoLateRoom.getAll();
				send(h, 158, fillLatest(null, rooms));
			}
		}.start();
	}

	/** 最近访问的主播和房间，10006 */
	public static void getAnchorLatest(final Handler h) {
		new Thread() {
			public void run() {
				// Reloads both tables. The result goes only into Constant, and 10006 carries no
				// object.
				fillLatest(DaoManager.getInstance()._daoLateAnchor.getAll(), DaoManager.getInstance()._daoLateRoom.getAll());
				h.sendEmptyMessage(10006);
			}
		}.start();
	}

	/** 重填 Constant 的最近访问列表（anchors 为 null 时保留原有主播） */
	private static synchronized ArrayList<InfoRoom> fillLatest(List<InfoAnchor> anchors, ArrayList<InfoRoom> rooms) {
		// Synchronized so the two loading tasks cannot interleave while rebuilding the lists. The
		// combined list puts anchors first and then rooms: 2 anchors and 3 rooms give [a1, a2, r1,
		// r2, r3].
		if (anchors != null) {
			Constant.mLatestInfoAnchorList = anchors;
		}
		// Stores a copy, so later changes to the returned rooms list do not alter Constant.
		Constant.mLatestInfoRoomList = new ArrayList<InfoRoom>(rooms);
		List<InfoLatest> all = new ArrayList<InfoLatest>(Constant.mLatestInfoAnchorList);
		all.addAll(rooms);
		Constant.mLatestInfoList = all;
		return rooms;
	}

	/** 删除一条最近访问的房间，171 */
	public static void roomRemoveLatest(final Handler h, final InfoRoom room) {
		new Thread() {
			public void run() {
				// Deletes by room id, then sends 171 without a payload; the Constant lists are not
				// rebuilt here.
				DaoManager.getInstance()._daoLateRoom.delete(room.getId());
				h.sendEmptyMessage(171);
			}
		}.start();
	}

	// ===== 网络数据 =====
	private static Context context() {
		// The instance set in MyApplication.onCreate; used as the context for DAOs, package info
		// and broadcasts.
		return MyApplication.application;
	}

	/** GET Constant.BASE_URL + path，失败为 null */
	private static String get(String path) {
		// path is appended as is, so any query values must already be URL-safe.
		return UtilHttp.queryStringForGet(Constant.BASE_URL + path);
	}

	/** 房间号 -> 房间 */
	private static Map<String, InfoRoom> roomMap(ArrayList<InfoRoom> rooms) {
		Map<String, InfoRoom> map = new HashMap<String, InfoRoom>();
		for (InfoRoom r : rooms) {
			// Keys are the decimal id text, so 1234 becomes "1234"; with a duplicate id the last
			// room wins.
			map.put("" + r.getId(), r);
		}
		return map;
	}

	private static long userId() {
		InfoLoginUserCache u = AppKernelManager.localUserInfo;
		// 0 when nobody is logged in.
		return u == null ? 0 : u.getAiUserId();
	}

	/** 读渠道号（meta-data UMENG_CHANNEL）交给 PromotionBin */
	private static void parseMarket() {
		try {
			Context ctx = context();
			// Reads the application's meta-data. Any exception, including a missing package, is
			// logged rather than thrown.
			Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A missing key leaves PromotionBin untouched.
			Object value = meta == null ? null : meta.get(PromotionBin.meta_data);
			if (value != null) {
				new PromotionBin().parsePromotionId(String.valueOf(value));
			}
		} catch (Exception e) {
			UtilLog.log(TAG, "parseMarket " + e);
		}
	}

	public static void parseMarketTask(Handler h) {
		new Thread() {
			public void run() {
				parseMarket();
			}
		}.start();
	}

	/** 首次安装上报（渠道号未读时先读） */
	public static void firstInstallTask(Handler h) {
		new Thread() {
			public void run() {
				// A null PromotionBin.QID1 means the channel has not been parsed yet in this
				// process, so it is parsed first on this same thread.
				if (PromotionBin.QID1 == null) {
					parseMarket();
				}
				new PromotionBin().firstInstall(context());
			}
		}.start();
	}

	/** 检查升级：填 Constant.updateType/updateStr/updateURL 并发广播 */
	public static void checkUpdateTask(Handler h) {
		new Thread() {
			public void run() {
				// parseUpdate fills the Constant update fields and returns whether to broadcast. h
				// is not used.
				if (UtilJSON.parseUpdate(get("update.php?version=" + Constant.VERSION))) {
					context().sendBroadcast(new Intent("com.sina.show.broadcast.update"));
				}
			}
		}.start();
	}

	/** 启动页广告：新广告存库 190，与缓存相同 191，网络失败 3 */
	public static void loadDatasheet(final Handler h) {
		new Thread() {
			public void run() {
				InfoAdvertisingImag ad = UtilJSON.parseAdvertising(get("splash.php"));
				// A network or parse failure gives null and sends 3.
				if (ad == null) {
					send(h, 3, null);
					return;
				}
				DaoAdvertising dao = new DaoAdvertising(context());
				List<InfoAdvertisingImag> cached = dao.getAll();
				// Compares only the first cached entry's id. Equal ids send the cached object as
				// 191 and skip saving.
				if (!cached.isEmpty() && cached.get(0).getId() == ad.getId()) {
					send(h, 191, cached.get(0));
				} else {
					dao.save(ad);
					send(h, 190, ad);
				}
			}
		}.start();
	}

	/** 游戏列表 306 / 305 */
	public static void gameListTask(final Handler h) {
		new Thread() {
			public void run() {
				ArrayList<InfoGameLoad> list = UtilJSON.parseGames(get("game_list.php"));
				// A null list sends 305 with a null object.
				send(h, list == null ? 305 : 306, list);
			}
		}.start();
	}

	/** 当前用户的会员信息 */
	public static void userGetValue(Handler h) {
		new Thread() {
			public void run() {
				InfoLoginUserCache u = AppKernelManager.localUserInfo;
				if (u == null) {
					return;
				}
				// Runs only with a logged-in user. A failed fetch keeps the old value, and h is
				// never sent a message.
				InfoUserValue v = UtilJSON.parseUserValue(get("user_value.php?user_id=" + u.getAiUserId()));
				if (v != null) {
					u.setUserValueInfo(v);
				}
			}
		}.start();
	}

	/** 收藏的房间：填 Constant.roomStoreMap，157 */
	public static void roomGetStore(final Handler h) {
		new Thread() {
			public void run() {
				if (AppKernelManager.localUserInfo == null) {
					return;
				}
				// Failures send nothing. On success roomStoreMap is replaced before 157 goes out,
				// so the handler sees the new map.
				ArrayList<InfoRoom> rooms = UtilJSON.parseRooms(get("store_room.php?user_id=" + userId()));
				if (rooms == null) {
					return;
				}
				Constant.roomStoreMap = roomMap(rooms);
				send(h, 157, rooms);
			}
		}.start();
	}

	/** 收藏的主播：填 Constant.anchorStoreMap */
	public static void getStoreAnchor(Handler h, final String userId) {
		new Thread() {
			public void run() {
				ArrayList<InfoAnchor> anchors = UtilJSON.parseAnchors(get("store_anchor.php?user_id=" + userId));
				if (anchors == null) {
					return;
				}
				Map<String, InfoAnchor> map = new HashMap<String, InfoAnchor>();
				for (InfoAnchor a : anchors) {
					// Keyed by the anchor id text. h is not used and no message is sent.
					map.put("" + a.getM_i64AnchorID(), a);
				}
				Constant.anchorStoreMap = map;
			}
		}.start();
	}

	/** 主播在线状态，ids 形如 "[1, 2]"，10010 */
	public static void checkAnchorStatue(final Handler h, final String ids) {
		new Thread() {
			public void run() {
				// Strips brackets and spaces, so "[1, 2]" becomes "1,2". A failed parse sends
				// nothing.
				ArrayList<InfoAnchor> anchors = UtilJSON.parseAnchors(
						get("anchor_status.php?ids=" + ids.replaceAll("[\\[\\] ]", "")));
				if (anchors != null) {
					send(h, 10010, anchors);
				}
			}
		}.start();
	}

	/** 房间主题 152，然后全部房间填入 Constant.roomInfoMap，154 */
	public static void roomGetRoomThemeTask(final Handler h) {
		new Thread() {
			public void run() {
				// Themes and rooms are fetched one after the other; a failed theme request does
				// not stop the room request.
				ArrayList<InfoRoomTheme> themes = UtilJSON.parseRoomThemes(get("room_theme.php"));
				if (themes != null) {
					send(h, 152, themes);
				}
				ArrayList<InfoRoom> rooms = UtilJSON.parseRooms(get("room_list.php"));
				if (rooms != null) {
					// roomInfoMap is replaced before 154 is sent.
					Constant.roomInfoMap = roomMap(rooms);
					send(h, 154, rooms);
				}
			}
		}.start();
	}

	/** 热门用户 156 / 155 */
	public static void roomGetHostUser(final Handler h) {
		new Thread() {
			public void run() {
				ArrayList<InfoHotUser> users = UtilJSON.parseHotUsers(get("hot_user.php"));
				send(h, users == null ? 155 : 156, users);
			}
		}.start();
	}

	/** 收藏/取消收藏房间，obj = {Boolean 取消, Integer 房间号}，304（收藏表清空待重取） */
	public static void roomStoreChange(final Handler h, final Object[] obj) {
		new Thread() {
			public void run() {
				if (AppKernelManager.localUserInfo == null) {
					return;
				}
				// obj[0] true removes ("del") and false adds; obj[1] goes into the query in its
				// string form.
				boolean remove = (Boolean) obj[0];
				String s = get("store_room_change.php?user_id=" + userId() + "&room_id=" + obj[1] + "&op=" + (remove ? "del" : "add"));
				// Only result 1 counts as success, and then the store map is replaced with an
				// empty one before 304. Any other result sends nothing.
				if (UtilJSON.parseResult(s) == 1) {
					Constant.roomStoreMap = new HashMap<String, InfoRoom>();
					send(h, 304, null);
				}
			}
		}.start();
	}

	/** 主题的推荐房间 172 */
	public static void roomGetRecommendRoomTask(final Handler h, final String nodeId) {
		new Thread() {
			public void run() {
				ArrayList<InfoRoom> rooms = UtilJSON.parseRooms(get("room_recommend.php?node_id=" + nodeId));
				if (rooms != null) {
					send(h, 172, rooms);
				}
			}
		}.start();
	}

	/** 主题的房间 154 */
	public static void roomGetRoomTask(final Handler h, final int nodeId) {
		new Thread() {
			public void run() {
				// Uses the same 154 code as the full list in roomGetRoomThemeTask, but roomInfoMap
				// is not updated here.
				ArrayList<InfoRoom> rooms = UtilJSON.parseRooms(get("room_list.php?node_id=" + nodeId));
				if (rooms != null) {
					send(h, 154, rooms);
				}
			}
		}.start();
	}

	/**
	 * 会员商城下单，p = {buytype, paytype, viptype, paymonths, totalmoney, ym, upspeed, uid, payform, cp_id, starlist, sign}。
	 * 易联 20001（订单）/ 20002，微信 20003（JSONObject）/ 20004，网络失败 3
	 */
	public static void MallyiLianCharge(final Handler h, final String[] p) {
		new Thread() {
			public void run() {
				// p is read by position against these keys, so it needs at least 12 entries in
				// this order; a shorter array throws inside the thread.
				String[] keys = { "buytype", "paytype", "viptype", "paymonths", "totalmoney", "ym", "upspeed", "uid",
						"payform", "cp_id", "starlist", "sign" };
				Map<String, String> params = new HashMap<String, String>();
				for (int i = 0; i < keys.length; i++) {
					params.put(keys[i], p[i]);
				}
				// Sent as a POST with the parameter map, unlike the other tasks, which use GET; a
				// null reply sends 3.
				String s = UtilHttp.queryStringForPost(Constant.BASE_URL + "mall_order.php", params);
				if (s == null) {
					send(h, 3, null);
					return;
				}
				// p[1] is paytype. The one value tested here selects the second pair of codes and
				// passes the whole JSON object instead of the order string.
				boolean wechat = "wechat".equals(p[1]);
				try {
					JSONObject o = new JSONObject(s);
					// Only result 1 is success. A missing order field or an unparsable body is
					// logged and falls through to the failure code.
					if (o.optInt("result") == 1) {
						send(h, wechat ? 20003 : 20001, wechat ? o : o.getString("order"));
						return;
					}
				} catch (Exception e) {
					UtilLog.log(TAG, "mall " + e);
				}
				send(h, wechat ? 20004 : 20002, null);
			}
		}.start();
	}

	/** 按号码查用户 192（user_id 为 0 表示没有）/ 193 */
	public static void isHaveUser(final Handler h, final long userId) {
		new Thread() {
			public void run() {
				IsHaveUser u = UtilJSON.parseIsHaveUser(get("user_find.php?user_id=" + userId));
				// A null parse sends 193; otherwise 192 with the object, whose user_id may be 0.
				send(h, u == null ? 193 : 192, u);
			}
		}.start();
	}

	/** 主播分类（各带首页的几位主播）10000 / 10001 */
	public static void getAnchorClassInfo(final Handler h, final String type) {
		new Thread() {
			public void run() {
				ArrayList<InfoAnchorClass> list = UtilJSON.parseAnchorClasses(get("anchor_class.php?type=" + type));
				// Failure sends 10001; success sends 10000 with the list.
				send(h, list == null ? 10001 : 10000, list);
			}
		}.start();
	}

	/** 首页广告：先发缓存 160（有时），再取网络 161 并存缓存 */
	public static void activityListTask(final Handler h) {
		new Thread() {
			public void run() {
				DaoActivity dao = new DaoActivity(context());
				ArrayList<InfoActivity> cached = dao.getAll();
				// Cached entries go out first, so the screen can show something before the network
				// reply; one call can produce both 160 and 161.
				if (!cached.isEmpty()) {
					send(h, 160, cached);
				}
				ArrayList<InfoActivity> list = UtilJSON.parseActivities(get("ad_list.php"));
				// An empty or failed network list keeps the cache and sends no 161.
				if (list != null && !list.isEmpty()) {
					dao.saveAll(list);
					send(h, 161, list);
				}
			}
		}.start();
	}

	/** 按号查房间 180 / 181 */
	public static void findRoomByIdTask(final Handler h, final int roomId) {
		new Thread() {
			public void run() {
				InfoRoom room = UtilJSON.parseRoom(get("room_find.php?room_id=" + roomId));
				// Sends 181 with null on failure, or 180 with the room.
				send(h, room == null ? 181 : 180, room);
			}
		}.start();
	}

	/** 分类的主播，p = {classId, type, start, num}，10002 / 10003 */
	public static void getAnchorInfo(final Handler h, final String[] p) {
		new Thread() {
			public void run() {
				// p holds class id, type, start and count in that order; {"3","1","0","20"} asks
				// for 20 anchors starting at 0. Failure sends 10003.
				ArrayList<InfoAnchor> list = UtilJSON.parseAnchors(
						get("anchor_list.php?class_id=" + p[0] + "&type=" + p[1] + "&start=" + p[2] + "&num=" + p[3]));
				send(h, list == null ? 10003 : 10002, list);
			}
		}.start();
	}
}
