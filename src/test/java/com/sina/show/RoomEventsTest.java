package com.sina.show;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;

/** What the kernel raises in a room reaches the screens through BaseProcess. */
public class RoomEventsTest extends ScreenDriver {

	/** Runs the call on a thread of its own, as the kernel calls back. */
	private static void asKernel(Runnable call) throws Exception {
		Thread t = new Thread(call);
		t.start();
		t.join();
	}

	private RoomMainActivity enterRoom(HomePageActivity a) throws Exception {
		tap(find(a.findViewById(R.id.listView_homepage), "小鹿"));
		return Robolectric.buildActivity(RoomMainActivity.class, started()).setup().get();
	}

	@Test
	public void chatMessageAppearsInTheRoomAndKickLeavesIt() throws Exception {
		HomePageActivity a = startHome();
		RoomMainActivity room = enterRoom(a);
		final ListView msgs = (ListView) room.findViewById(R.id.room_main_lst_msg);
		asKernel(() -> BaseProcess.getInstance().onChatMessage((byte) 0, 501, 0, "", "", "大家好"));
		waitRows(msgs, 1);
		assertNotNull(find(msgs, "501：大家好"));

		// back on the home page the room stays open; kicked: 250 to the handler registered
		// (the home page's), which leaves the room (roomLogout, 204)
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final long me = AppKernelManager.localUserInfo.getAiUserId();
		asKernel(() -> BaseProcess.getInstance().onUserLeave(me, (byte) 1, "踢出"));
		waitFor(() -> AppKernelManager.localUserInfo.getInfoRoom() == null);
		assertFalse(Constant.isBackFromRoom);
	}

	@Test
	public void loginErrorThreeShowsRoomFull() throws Exception {
		HomePageActivity a = startHome();
		silentKernel(); // the room server's answer comes below
		tap(find(a.findViewById(R.id.listView_homepage), "小鹿"));
		asKernel(() -> BaseProcess.getInstance().onLoginFailed((byte) 3, "full"));
		waitFor(() -> "人数已满，无法进入该房间，开通秀星或贵族可以优先进入房间！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppKernelManager.localUserInfo.getInfoRoom());
	}
}
