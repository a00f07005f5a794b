/*
 * Process-wide singleton holding the phone-info and preferences helpers. Its fields stay null
 * until initManager runs, and that call also publishes the screen width to Constant.
 */
package com.sina.show.util;

import android.content.Context;

/** 工具类管理 */
public class UtilManager {

	private static UtilManager instance;

	public UtilPhone _utilPhone;
	public UtilSharedP _utilSharedP;

	public static synchronized UtilManager getInstance() {
		if (instance == null) {
			instance = new UtilManager();
		}
		return instance;
	}

	/**
	 * Each call builds fresh helpers and replaces the old ones.
	 */
	public void initManager(Context context) {
		_utilPhone = new UtilPhone(context);
		_utilSharedP = new UtilSharedP(context);
		Constant.screenWidth = _utilPhone.getScreenWidth();
	}
}
