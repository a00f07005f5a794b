/*
 * Lazily creates one IWXAPI object for APP_ID and registers the app with it.
 */
package com.sina.show.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信接口 */
public class UtilWeixin {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static IWXAPI api;

	/**
	 * Only the first context is used; later calls return the same object and ignore their
	 * argument.
	 */
	public static IWXAPI getApi(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, APP_ID);
		}
		return api;
	}

	public static void registWeixin(Context context) {
		getApi(context).registerApp(APP_ID);
	}
}
