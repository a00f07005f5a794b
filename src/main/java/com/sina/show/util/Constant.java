/*
 * App-wide static state shared across screens: fixed strings, environment facts, setting flags,
 * guest and room state, room and anchor collections, upgrade info and traffic counters. Apart from
 * the constants, every field is public, mutable and unsynchronized. Values last only as long as
 * the process, starting from Java defaults unless they are initialized here.
 */
package com.sina.show.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;

/** 全局常量与运行状态 */
public class Constant {

	/** 客户端版本 */
	public static final String VERSION = "3.3.807.0";

	/** 移动端接口的根地址 */
	public static final String BASE_URL = "http://vroom.videoportal.example/mobile/";

	/** 会员商城网银/支付宝支付页的参数键 */
	public static final String MallWangYinAndZhiFuBaoStr = "MallWangYinAndZhiFuBaoStr";

	// ========== 运行环境 ==========
	public static boolean isNetConnect;
	public static String androidVersion;
	public static String packagePath;
	public static int screenWidth;
	public static boolean isChineseT;

	// ========== 设置 ==========
	public static boolean isMsgAlert;
	public static boolean isVoiceAlert;
	public static boolean isVideoAlert;
	public static boolean isRemindMsgNoRead;
	public static boolean isGifAnim;
	public static boolean isGameShow;
	public static boolean isPhshAnchor;
	public static boolean mIsBitmap;
	/**
	 * The only setting that starts at a non-default value (1); the boolean settings above all
	 * start false.
	 */
	public static int mImageSize = 1;

	// ========== 用户与房间 ==========
	/** 当前是否游客登录 */
	public static boolean isGuest;
	/** 是否从房间返回（房间仍在连接中） */
	public static boolean isBackFromRoom;

	/**
	 * Returns the same value as reading isGuest directly.
	 */
	public static boolean isGuest() {
		return isGuest;
	}

	/**
	 * Created when the class loads, so they are empty but not null at start. HashMap gives no
	 * thread safety.
	 */
	public static Map<String, InfoRoom> roomInfoMap = new HashMap<String, InfoRoom>();
	public static Map<String, InfoRoom> roomStoreMap = new HashMap<String, InfoRoom>();
	public static Map<String, InfoAnchor> anchorStoreMap = new HashMap<String, InfoAnchor>();
	/**
	 * One list mixes anchors and rooms through their shared InfoLatest type; the next two keep
	 * each kind apart. All start empty.
	 */
	public static List<InfoLatest> mLatestInfoList = new ArrayList<InfoLatest>();
	public static List<InfoAnchor> mLatestInfoAnchorList = new ArrayList<InfoAnchor>();
	public static List<InfoRoom> mLatestInfoRoomList = new ArrayList<InfoRoom>();
	/** 首页当前的主播分类，null 为首页 */
	public static InfoAnchorClass mCurrAnchorClassInfo;

	// ========== 升级 ==========
	/** 0 无升级，1 已是最新，3 可选升级，4 强制升级 */
	public static int updateType;
	public static String updateURL;
	public static String updateStr;
	public static boolean isUpdating;

	// ========== 3G 流量（字节） ==========
	public static long pic_today;
	/**
	 * Long counters that start at 0.
	 */
	public static long pic_month;
	public static long audio_today;
	public static long audio_month;
	public static long video_today;
	public static long video_month;
}
