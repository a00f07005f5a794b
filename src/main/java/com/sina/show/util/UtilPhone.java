/*
 * Reads device facts, such as system version, Wi-Fi MAC, ANDROID_ID, language and screen width,
 * through the application context kept at construction.
 */
package com.sina.show.util;

import java.util.Locale;

import android.app.LocalActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/** 手机信息 */
public class UtilPhone {

	private Context context;

	public UtilPhone(Context context) {
		// Keeping the application context means this helper holds no activity.
		this.context = context.getApplicationContext();
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Gives "" when the Wi-Fi service, its connection info or the MAC is absent.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** 设备标识（系统不再给出 IMEI，用 ANDROID_ID） */
	public String getIMEI() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes "", so callers never get null.
		return id == null ? "" : id;
	}

	public String getMD5Str(String str) {
		return UtilMD5.EncoderByMD5(str);
	}

	public boolean isZh() {
		// True for any region of Chinese, since only the language code is compared.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 销毁 ActivityGroup 中的一页 */
	public void destroy(String id, LocalActivityManager manager) {
		// The true argument also finishes the activity behind that id.
		manager.destroyActivity(id, true);
	}
}
