/*
 * Wraps one private preferences file. Each flag defaults to true until its setter stores false, so
 * isFirstX stays true until setFirstX is called once. The file also holds the 3G usage counters,
 * the saved login and the last update time.
 */
package com.sina.show.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地设置 */
public class UtilSharedP {

	private static final String NAME = "sina_show";

	private SharedPreferences sp;

	public UtilSharedP(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private boolean is(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	private void set(String key, boolean value) {
		// commit writes synchronously before returning.
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean isFirstLogin() {
		return is("firstLogin", true);
	}

	public void setFirstLogin() {
		set("firstLogin", false);
	}

	public boolean isFirstLivingMain() {
		return is("firstLivingMain", true);
	}

	public void setFirstLivingMain() {
		set("firstLivingMain", false);
	}

	public boolean isFirstInstall() {
		return is("firstInstall", true);
	}

	public void setFirstInstall() {
		set("firstInstall", false);
	}

	/**
	 * These three flags have no setters in this class and read true while unset.
	 */
	public boolean is3G_MSG() {
		return is("3g_msg", true);
	}

	public boolean is3G_VOICE() {
		return is("3g_voice", true);
	}

	public boolean is3G_VIDEO() {
		return is("3g_video", true);
	}

	public boolean isNoReadMsgWarn() {
		return is("noReadMsgWarn", true);
	}

	public boolean getIsGifAnim() {
		return is("gifAnim", true);
	}

	public boolean getGameNew() {
		return is("gameNew", true);
	}

	public boolean getPushAnchor() {
		return is("pushAnchor", true);
	}

	/** 3G 流量计数读入 Constant */
	public void get3G() {
		// Copies six counters into Constant; a counter never stored reads 0.
		Constant.pic_today = sp.getLong("pic_today", 0);
		Constant.pic_month = sp.getLong("pic_month", 0);
		Constant.audio_today = sp.getLong("audio_today", 0);
		Constant.audio_month = sp.getLong("audio_month", 0);
		Constant.video_today = sp.getLong("video_today", 0);
		Constant.video_month = sp.getLong("video_month", 0);
	}

	/** 保存的帐号：{用户名, 密码}，没有时为 null */
	public String[] loadLoginInfo() {
		String name = sp.getString("loginName", null);
		// Whether loginName is present decides the result; a missing password becomes "".
		return name == null ? null : new String[] { name, sp.getString("loginPassword", "") };
	}

	public void saveLoginInfo(String name, String password) {
		// Both strings go into one edit, so they are committed together.
		sp.edit().putString("loginName", name).putString("loginPassword", password).commit();
	}

	public long getUpdateTime() {
		// 0 means the time was never set.
		return sp.getLong("updateTime", 0);
	}

	public void setUpdateTime() {
		// Stores the wall-clock time in milliseconds.
		sp.edit().putLong("updateTime", System.currentTimeMillis()).commit();
	}
}
