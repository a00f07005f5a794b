/*
 * Three tests drive the home page through ScreenDriver's helpers and check what tapping an anchor
 * row leads to. The outcomes are the room screen showing its id and mic, a toast giving why the
 * login failed, or a timeout that offers another try. The room login goes through
 * AppKernelManager.jOBaseKernel, whose stub answers on a thread of its own, so each step after a
 * tap waits with waitFor or started() before asserting. silentKernel swaps in a kernel that only
 * counts LoginRoom calls in roomLogins, and ScreenDriver's @After puts the first kernel back.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;

/** The room login from an anchor tap on the home page, back to the room, leaving it. */
public class RoomLoginTest extends ScreenDriver {

	@Test
	public void anchorTapOpensRoomAndBackKeepsItOpen() throws Exception {
		HomePageActivity a = startHome();
		ListView home = (ListView) a.findViewById(R.id.listView_homepage);
		tap(find(home, "阿杰")); // anchor 502 on mic 2 of room 1002
		Intent intent = started();
		assertEquals(RoomMainActivity.class.getName(), intent.getComponent().getClassName());
		// The tapped anchor's mic number travels to the room screen as the "userMic" extra, which
		// the room shows at 108.
		assertEquals(2, intent.getIntExtra("userMic", 0));

		RoomMainActivity room = Robolectric.buildActivity(RoomMainActivity.class, intent).setup().get();
		assertEquals("1002", ((TextView) room.findViewById(R.id.room_main_txt_id)).getText().toString());
		assertEquals("2", ((TextView) room.findViewById(R.id.room_main_txt_mic)).getText().toString());
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes the room screen but leaves Constant.isBackFromRoom set, which marks the
		// room as still open.
		assertTrue(room.isFinishing() && Constant.isBackFromRoom);

		// the same anchor again: back into the open room, no new login
		BaseProcess.getInstance()._userLoginRoomCallback = null;
		// The callback was cleared just above, so a null at 118 shows this second tap registered
		// no new room login.
		tap(find(home, "阿杰"));
		intent = started();
		assertEquals(RoomMainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isSecondIn", false));
		assertNull(BaseProcess.getInstance()._userLoginRoomCallback);
	}

	@Test
	public void refusedAndOfflineLoginsShowWhy() throws Exception {
		HomePageActivity a = startHome();
		ListView home = (ListView) a.findViewById(R.id.listView_homepage);
		tap(find(home, "月半")); // not on a mic: room 0, the kernel refuses (201 arg1 4)
		// The refusal arrives on the kernel's thread, so the toast is awaited rather than read at
		// once.
		waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppKernelManager.localUserInfo.getInfoRoom());

		// With no active network the tap stops before any login: the toast is msg_net_fail and 132
		// finds no started activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(find(home, "小鹿"));
		assertEquals(app.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unansweredLoginTimesOutAndCanBeTriedAgain() throws Exception {
		HomePageActivity a = startHome();
		silentKernel();
		tap(find(a.findViewById(R.id.listView_homepage), "小鹿"));
		// The silent kernel never answers, so moving the main looper's clock on 15 s lets the
		// login's timeout fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // 202
		assertEquals(app.getString(R.string.roommain_msg_connect_timeout), ShadowToast.getTextOfLatestToast());
		assertNull(AppKernelManager.localUserInfo.getInfoRoom()); // roomLogout
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_again_dialog_login));
		// One LoginRoom call came from the first tap and one from the dialog's retry button.
		assertEquals(2, roomLogins.get());
	}
}
