/*
 * Base screen that gathers actions shared by the app's activities: a logout confirmation, showing
 * or hiding the left menu view, opening game pages, entering a room, and hooking up the network
 * receiver, the phone listener service and push tags. Room entry reports back only through the
 * caller's Handler. It checks its preconditions, shows the dialog, arms a 15-second timeout,
 * stores a login callback on the BaseProcess singleton and then asks the kernel to log in. The
 * receiver added by register() is what keeps Constant.isNetConnect current for the first check.
 * Subclasses supply the BaseInterface steps.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.qihoo.gamead.QihooAdAgent;
import com.sina.show.R;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilNet;
import com.umeng.message.PushAgent;

/** 界面基类 */
public abstract class BaseActivity extends FragmentActivity implements BaseInterface {

	/** 进房间超时 */
	private static final long LOGIN_ROOM_TIMEOUT = 15000;

	/**
	 * Created by loginRoom so that its Handler can dismiss it when any result message arrives.
	 */
	protected ProgressDialog _dialog;

	/**
	 * When false, leftMenuCalcel leaves the menu untouched; it is changed only through
	 * isShowSlidingMenu.
	 */
	private boolean mShowSlidingMenu = true;

	/** 退出确认，确认后注销并退出 */
	public void logoutHallDialog(final Context context, final ProgressDialog dialog) {
		new AlertDialog.Builder(context).setMessage(R.string.base_logout_msg)
				.setNegativeButton(R.string.base_logout_cancle, null)
				.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The caller's dialog is reused as a spinner while logging out; it is
						// shown here but not dismissed.
						dialog.setIndeterminate(true);
						dialog.setMessage(context.getString(R.string.base_logout_prg));
						dialog.show();
						TaskManager.userLogoutTask(true);
					}
				}).show();
	}

	/** 是否允许左侧菜单；不允许时关闭它 */
	public void isShowSlidingMenu(boolean show) {
		mShowSlidingMenu = show;
		// Hides the menu only once the window has a decor view; before that there is no view tree
		// to search.
		if (!show && getWindow() != null && getWindow().peekDecorView() != null) {
			View menu = findViewById(R.id.left_menu);
			if (menu != null) {
				menu.setVisibility(View.GONE);
			}
		}
	}

	/** 打开或关闭左侧菜单 */
	public void leftMenuCalcel() {
		View menu = findViewById(R.id.left_menu);
		// Toggles the menu: VISIBLE becomes GONE, and any other state becomes VISIBLE.
		if (menu != null && mShowSlidingMenu) {
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** 游戏中心 */
	public void enterHGame() {
		startActivity(new Intent(this, GameCenterActivity.class));
	}

	/** 打开某个游戏的页面 */
	public void enterHGame(int id) {
		Intent intent = new Intent(this, PiazzaActivityCenterWebActivity.class);
		// For id 7 the page opened is Constant.BASE_URL followed by game.php?id=7.
		intent.putExtra("url", Constant.BASE_URL + "game.php?id=" + id);
		startActivity(intent);
	}

	/**
	 * 进房间：成功 203；失败 201（arg1 1 无网络，2 无用户，3 无房间，4 obj 为服务器的说明）；超时 202 obj false
	 */
	public void loginRoomDialog(final InfoRoom room, ProgressDialog dialog, final Handler h) {
		// The checks run in this order, so with no network the caller gets 201 with arg1 1 even if
		// the user or room is also missing. None of these early exits shows the dialog.
		if (!Constant.isNetConnect) {
			h.obtainMessage(201, 1, 0).sendToTarget();
			return;
		}
		if (AppKernelManager.localUserInfo == null) {
			h.obtainMessage(201, 2, 0).sendToTarget();
			return;
		}
		if (room == null) {
			h.obtainMessage(201, 3, 0).sendToTarget();
			return;
		}
		dialog.setMessage(getString(R.string.dialog_loginroom_login));
		dialog.show();
		// Runs only if neither login callback has removed it first. It clears the callback slot on
		// BaseProcess and sends 202 with obj false.
		final Runnable timeout = new Runnable() {
			public void run() {
				BaseProcess.getInstance()._userLoginRoomCallback = null;
				h.obtainMessage(202, false).sendToTarget();
			}
		};
		// Armed before the request is sent, so even an immediate reply finds a timeout to cancel.
		h.postDelayed(timeout, LOGIN_ROOM_TIMEOUT);
		// The room stays on the local user after a success, where RoomMainActivity reads it;
		// onLoginFailed resets it to null.
		AppKernelManager.localUserInfo.setInfoRoom(room);
		BaseProcess.getInstance()._userLoginRoomCallback = new UserLoginRoomCallback() {
			public void onLoginSucc() {
				h.removeCallbacks(timeout);
				// A room with an anchor is saved to the recent-anchor store; otherwise the room
				// itself goes to the recent-room store.
				if (room.getAnchorInfo() != null) {
					DaoManager.getInstance()._daoLateAnchor.save(room.getAnchorInfo());
				} else {
					DaoManager.getInstance()._daoLateRoom.save(room);
				}
				h.sendEmptyMessage(203);
			}

			public void onLoginFailed(String pszError) {
				h.removeCallbacks(timeout);
				AppKernelManager.localUserInfo.setInfoRoom(null);
				h.obtainMessage(201, 4, 0, pszError).sendToTarget();
			}
		};
		// Sends the login request; the outcome comes back through the callback set above.
		AppKernelManager.jOBaseKernel.LoginRoom(room.getId(), BaseProcess.getInstance());
	}

	/** 进入推送消息（extra "roomid"）所指的房间 */
	public void loginRoom() {
		// Clears the notify flag and builds a room that carries only the id from the push
		// message's roomid extra.
		MyApplication.isNotify = false;
		InfoRoom room = new InfoRoom();
		room.setId(Long.parseLong(MyApplication.application.mUMessage.extra.get("roomid")));
		_dialog = new ProgressDialog(this);
		loginRoomDialog(room, _dialog, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any result (201, 202 or 203) closes the dialog. Only 203 opens the room screen;
				// failures show nothing further.
				_dialog.dismiss();
				if (msg.what == 203) {
					startActivity(new Intent(BaseActivity.this, RoomMainActivity.class));
				}
			}
		});
	}

	/** 推送标签 */
	public void umengAddTag(Handler h, String tag, int n) {
		PushAgent.getInstance(this).addTag(tag);
	}

	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each connectivity change and recomputes the flag that loginRoomDialog reads.
			Constant.isNetConnect = UtilNet.isNetAvailable(context);
		}
	};

	/** 监听网络变化 */
	public void register() {
		// Pair this with unRegister; unregistering a receiver that was never registered throws.
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegister() {
		unregisterReceiver(mNetReceiver);
	}

	/**
	 * Both callbacks are empty: the binding only keeps PhoneListenerService running, and its
	 * binder is not used.
	 */
	private ServiceConnection mPhoneConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** 绑定来电监听服务 */
	public void bindService() {
		// Bound on the application context, so the binding outlives this activity until
		// stopService unbinds it.
		getApplicationContext().bindService(new Intent(this, PhoneListenerService.class), mPhoneConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void stopService() {
		getApplicationContext().unbindService(mPhoneConnection);
	}

	public void stop360Service() {
		QihooAdAgent.stop(this);
	}
}
