/*
 * Logs a user into the hall through the kernel and reports the outcome on the main thread. It
 * first checks the network flag and that the id parses as a number, then schedules a 15-second
 * timeout and starts the login. The kernel callback is reposted to the main looper, where it
 * cancels the timeout and either reports a password error, or stores the new user, starts the
 * member-value fetch and reports success followed by user info.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Looper;

import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;

import sinashow1android.iroom.JOBaseKernel;

/** 大厅登录：结果在主线程回调 */
public class UserHallBin {

	/**
	 * Milliseconds before onLogTimeOut is posted.
	 */
	private static final long TIMEOUT = 15000;

	private Handler mMain = new Handler(Looper.getMainLooper());

	public interface OnLoginCallBack {
		void onLoginFail();

		void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew);

		void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count);

		void onNetFail();

		void onLogTimeOut();

		void onLogSuc(byte mbyResult, long miUserId, String macReason, byte isNew);

		void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
				int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
				byte mbyCountry, String macProvince, String macCity, String macUserIntro,
				String macUserEmotion, String macUserBloodType);
	}

	public void loginHall(final OnLoginCallBack callBack, String id, final String password) {
		if (!Constant.isNetConnect) {
			callBack.onNetFail();
			return;
		}
		final long userId;
		try {
			// Surrounding whitespace is allowed, so "123 " parses as 123. A non-numeric id such as
			// "abc" reports onLoginFail without contacting the kernel.
			userId = Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			callBack.onLoginFail();
			return;
		}
		final Runnable timeout = new Runnable() {
			public void run() {
				callBack.onLogTimeOut();
			}
		};
		mMain.postDelayed(timeout, TIMEOUT);
		AppKernelManager.jOBaseKernel.LoginHall(userId, password, new JOBaseKernel.HallCallback() {
			public void onLogin(final boolean ok, final long uid, final String nickName, final String reason) {
				mMain.post(new Runnable() {
					public void run() {
						// Runs on the same looper as the timeout, so removing it here stops a
						// timeout that has not fired yet.
						mMain.removeCallbacks(timeout);
						if (!ok) {
							callBack.onLogPasswordError((byte) 1, uid, reason, (byte) 0);
							return;
						}
						InfoLoginUserCache user = new InfoLoginUserCache();
						user.setAiUserId(uid);
						user.setApszNickName(nickName);
						user.setPassword(password);
						// Replaces the shared current user before any success callback runs, so
						// listeners can already read it.
						AppKernelManager.localUserInfo = user;
						com.sina.show.controller.TaskManager.userGetValue(null); // the user's value info (member type, level)
						// Marks the session as a registered user; PathMenuView reads this flag.
						Constant.isGuest = false;
						GameInfo.setLogin(true);
						// Success is reported before user info. The info carries only the id and
						// nickname, with every other field zero or empty.
						callBack.onLogSuc((byte) 0, uid, "", (byte) 0);
						callBack.onUserInfo(uid, nickName, 0, false, 0, 0, (byte) 0, (byte) 0, (byte) 0,
								"", "", "", "", "");
					}
				});
			}
		});
	}
}
