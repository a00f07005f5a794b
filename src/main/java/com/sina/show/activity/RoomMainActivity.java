/*
 * Room screen that shows the current room's name, its id and the userMic extra, and adds one line
 * of text for each room event. It registers itself on the BaseProcess singleton as the room
 * message callback. The kernel then calls the RoomMsgCallback methods, and each one formats a
 * string and passes it to add. Two events also reach the reconnect handler held by TaskManager: a
 * connection abort and the local user leaving. The back key sets Constant.isBackFromRoom and
 * finishes the screen.
 */
package com.sina.show.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;

/** 房间：当前房间的名称、号码、麦序，以及房间里发生的事件 */
public class RoomMainActivity extends Activity implements RoomMsgCallback {

	/**
	 * Backing list for mAdapter; it is changed only inside add, on the UI thread.
	 */
	private ArrayList<String> mMsgs = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_main);
		// Reads the room that loginRoomDialog stored on the local user. The mic label shows 0 when
		// the userMic extra is absent.
		InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
		((TextView) findViewById(R.id.room_main_txt_name)).setText(room.getName());
		((TextView) findViewById(R.id.room_main_txt_id)).setText("" + room.getId());
		((TextView) findViewById(R.id.room_main_txt_mic)).setText("" + getIntent().getIntExtra("userMic", 0));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMsgs);
		((ListView) findViewById(R.id.room_main_lst_msg)).setAdapter(mAdapter);
		// From here on, room events are delivered to this activity.
		BaseProcess.getInstance()._roomMsgCallback = this;
		// Reset on entry, so the flag only reports a back press made since this screen opened.
		Constant.isBackFromRoom = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回时房间保持连接
			Constant.isBackFromRoom = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 事件加入列表（内核线程上回调） */
	private void add(final String line) {
		// Events may arrive off the UI thread, so the list and the adapter are changed only on it.
		runOnUiThread(new Runnable() {
			public void run() {
				mMsgs.add(line);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	public void onConnetAborted() {
		if (TaskManager.mReconnectHandler != null) {
			// Sends 202 with obj true when a reconnect handler is set; the login timeout sends 202
			// with false.
			TaskManager.mReconnectHandler.obtainMessage(202, true).sendToTarget();
		}
		add("连接中断");
	}

	public void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason) {
		// Only the local user's own leave sends 250, and only when both a user and a reconnect
		// handler exist.
		if (AppKernelManager.localUserInfo != null && ai64UserID == AppKernelManager.localUserInfo.getAiUserId()
				&& TaskManager.mReconnectHandler != null) {
			TaskManager.mReconnectHandler.sendEmptyMessage(250);
		}
		add(ai64UserID + " 离开：" + pszReason);
	}

	public void onFlower(long ai64From, long ai64To, int alFlowerIndex) {
		add(ai64From + " 送花给 " + ai64To);
	}

	public void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl,
			String apszContent) {
		add(ai64From + "：" + apszContent);
	}

	public void onBroadCast(long ai64UserID, String apsCastContent) {
		add("广播：" + apsCastContent);
	}

	public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe) {
		add(ai64UserID + "：" + apszDescribe);
	}

	public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue) {
		add("房间状态 " + ausPropType + "=" + abValue);
	}

	public void onUserHermitStateChanged(long ai64UserID, boolean abHermit) {
		add(ai64UserID + (abHermit ? " 隐身" : " 现身"));
	}

	public void onUserGeneralInfo(long ai64UserID, int ausType) {
		add(ai64UserID + " 资料 " + ausType);
	}

	public void onSellerNotify(long ai64UserID, boolean bNewUser) {
		add(ai64UserID + " 开通会员");
	}

	public void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription) {
		add(ai64UserID + "：" + pszDescription);
	}

	public void onUserListEx(Object[] ppUser, short usCount, byte bflag) {
		// Only the count is shown; the user objects are not read.
		add("用户 " + usCount + " 人");
	}

	public void onUserDataExList(Object[] ppUser, short usCount, byte bflag) {
		add("用户资料 " + usCount + " 条");
	}

	public void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID) {
		add("广播：" + muContent);
	}
}
