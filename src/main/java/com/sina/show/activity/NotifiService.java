/*
 * Service that posts an ongoing notification while it exists and removes it when cancle is called.
 * The static builder creates the app's channel on API 26 and above, then returns a builder with
 * the icon and title already set. UpdateService uses the same builder for its progress
 * notification. Clients reach the instance through ServiceBinder.getService.
 */
package com.sina.show.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.sina.show.R;

/** 运行时在通知栏显示一条常驻通知. */
public class NotifiService extends Service {

	/**
	 * Differs from UpdateService's id 2, so the two notifications do not replace each other.
	 */
	private static final int NOTIFI_ID = 1;
	private static final String CHANNEL = "show";

	private final ServiceBinder mBinder = new ServiceBinder();

	public class ServiceBinder extends Binder {
		public NotifiService getService() {
			return NotifiService.this;
		}
	}

	/** 本应用的通知(API 26+先建通道), UpdateService也用. */
	static Notification.Builder builder(Context c) {
		Notification.Builder b;
		// Channels exist from API 26. Creating a channel that already exists is allowed, so this
		// runs on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) c.getSystemService(NOTIFICATION_SERVICE))
					.createNotificationChannel(new NotificationChannel(CHANNEL,
							c.getString(R.string.app_name),
							NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(c, CHANNEL);
		} else {
			b = new Notification.Builder(c);
		}
		// Callers add the content text and any flags before build.
		return b.setSmallIcon(R.drawable.icon).setContentTitle(
				c.getString(R.string.app_name));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				NOTIFI_ID, builder(this).setOngoing(true)
						.setContentText(getString(R.string.notifi_running))
						.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** 去掉通知并停止服务. */
	public void cancle() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(NOTIFI_ID);
		// Stops the service, but a client that is still bound keeps it alive until it unbinds.
		stopSelf();
	}
}
