/*
 * Service that downloads an update from Constant.updateURL through UtilUpdate and shows progress
 * in a notification. UtilUpdate reports to mHandler. Message 3 with arg1 below 100 refreshes the
 * progress bar, and any other message ends the update and stops the service. end clears
 * UtilUpdate, drops pending messages, resets Constant.isUpdating and removes the notification;
 * onDestroy calls it again.
 */
package com.sina.show.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilUpdate;

/** 可选升级(类型3): 后台下载新版本, 通知栏显示进度. */
public class UpdateService extends Service {

	private static final String TAG = UpdateService.class.getSimpleName();
	/**
	 * Differs from NotifiService's id 1, so progress does not replace the running notice.
	 */
	private static final int NOTIFI_ID = 2;

	private final ServiceBinder mBinder = new ServiceBinder();
	private UtilUpdate mUtilUpdate;

	public class ServiceBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// For example, what 3 with arg1 42 shows "42%" and the bar at 42 of 100.
			if (msg.what == 3 && msg.arg1 < 100) {
				nm.notify(NOTIFI_ID, NotifiService.builder(UpdateService.this)
						.setContentText(msg.arg1 + "%")
						.setProgress(100, msg.arg1, false).build());
				return;
			}
			// 100%(下载完成, 安装界面已启动), 4 空间不足, 7 下载失败
			UtilLog.log(TAG, "update end " + msg.what + " " + msg.arg1);
			end();
			stopSelf();
		}
	};

	private void end() {
		mUtilUpdate.clear();
		// Drops queued progress messages so that none reposts the notification after it is
		// cancelled.
		mHandler.removeCallbacksAndMessages(null);
		Constant.isUpdating = false;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(NOTIFI_ID);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mUtilUpdate = new UtilUpdate(this, mHandler);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start that arrives while a download runs is ignored, so repeated starts do not begin a
		// second download.
		if (!mUtilUpdate.isRunning) {
			Constant.isUpdating = true;
			mUtilUpdate.down(Constant.updateURL);
		}
		// The system does not recreate the service if it is killed mid-download.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		end();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
