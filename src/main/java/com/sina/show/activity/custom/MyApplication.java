/*
 * Application subclass that publishes its instance in a static field on creation and holds
 * push-related state shared across screens.
 */
package com.sina.show.activity.custom;

import android.app.Application;

import com.umeng.message.entity.UMessage;

/** 应用 */
public class MyApplication extends Application {

	public static MyApplication application;

	/** 由推送消息启动（需进入消息所指的房间） */
	public static boolean isNotify;

	/** 推送消息的类型，102 为打开页面 */
	public static int uMengPushType;

	/** 最近的推送消息 */
	public UMessage mUMessage;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity runs, which lets static helpers such as TaskManager get a
		// Context through this field.
		application = this;
	}
}
