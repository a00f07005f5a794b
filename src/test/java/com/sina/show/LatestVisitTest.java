/*
 * Tests the latest-visits screen. Room logins made through the activity's loginRoomDialog record
 * visits in the database, and a fresh activity lists them newest first in a grid. Each row shows a
 * name and either the room id or, for an anchor, an online state, which appears only after the
 * list's later update; that is why the wait checks those fields. A tap toasts for an offline
 * anchor or a lost network, and otherwise logs in and starts the room screen. Clearing asks first,
 * then empties both visit tables. The second test moves one visit back by thirty days in SQL.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.LatestVisitActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

/** The latest visits, recorded by room logins, listed, entered and cleared. */
public class LatestVisitTest extends AppTest {

	/**
	 * Must be built before visit is called, since every visit logs in through it.
	 */
	private LatestVisitActivity activity;

	/** A room login as the app runs it; a visit is recorded when it succeeds (203). */
	private void visit(long roomId, String name, InfoAnchor anchor) throws Exception {
		// A visit without an anchor is listed by room name and room id. One with an anchor is
		// listed by the anchor's nickname and state.
		InfoRoom room = new InfoRoom();
		room.setId(roomId);
		room.setName(name);
		room.setAnchorInfo(anchor);
		// A one-slot array lets the anonymous handler record the last message's what. 203 is the
		// code the wait treats as success.
		final int[] what = { 0 };
		activity.loginRoomDialog(room, new ProgressDialog(activity), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		waitFor(() -> what[0] == 203);
		// Distinct login times make the newest-first order certain.
		Thread.sleep(3); // visits a few milliseconds apart
	}

	private static InfoAnchor anchor(long id, String nick, int roomId) {
		InfoAnchor a = new InfoAnchor();
		a.setM_i64AnchorID(id);
		a.setmNickName(nick);
		a.setmRoomID(roomId);
		return a;
	}

	private String row(GridView grid, int i) {
		// Each row is inflated fresh from the adapter rather than read from on-screen children, so
		// rows past the visible area can be checked. The result reads "name/state".
		View v = grid.getAdapter().getView(i, null, grid);
		return ((TextView) v.findViewById(R.id.item_anchor_name)).getText() + "/"
				+ ((TextView) v.findViewById(R.id.item_anchor_state)).getText();
	}

	@Test
	public void listsVisitsNewestFirstEntersAndClears() throws Exception {
		TaskManager.userLoginTask(new Handler(), new String[] { "10001", "pw" });
		waitFor(() -> AppKernelManager.localUserInfo != null);
		activity = Robolectric.buildActivity(LatestVisitActivity.class).setup().get();
		// Rooms 2001 to 2015, then three more, give eighteen visits. With fifteen listed, the
		// three oldest (2001 to 2003) drop out and 2004 is last.
		for (int i = 1; i <= 15; i++) {
			visit(2000 + i, "房间" + (2000 + i), null);
		}
		visit(1002, "午夜电台", null);
		visit(1003, null, anchor(503, "月半", 1003)); // the stand-in has 503 offline now
		visit(1001, null, anchor(501, "小鹿", 1001));

		final LatestVisitActivity shown = Robolectric.buildActivity(LatestVisitActivity.class).setup().get();
		final GridView grid = (GridView) shown.findViewById(R.id.gv_latest);
		// The count alone is not enough. The wait also holds until row 1's room id reads 0 and row
		// 0's mic index reads 1. Those values differ from the ones the visits were recorded with,
		// so the anchors' state has been refreshed.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 15
				&& ((InfoAnchor) grid.getAdapter().getItem(1)).getmRoomID() == 0
				&& ((InfoAnchor) grid.getAdapter().getItem(0)).getmMicIndex() == 1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Newest first: room 1001 was the last visit, then 1003, then 1002, then 2015 down to
		// 2004.
		assertEquals("小鹿/在线", row(grid, 0));
		assertEquals("月半/不在线", row(grid, 1));
		assertEquals("午夜电台/1002", row(grid, 2));
		assertEquals("房间2015/2015", row(grid, 3));
		assertEquals("房间2004/2004", row(grid, 14));

		// an anchor gone offline is not entered
		grid.performItemClick(null, 1, 1);
		assertEquals("主播不在线", ShadowToast.getTextOfLatestToast());
		// a room is entered, when online
		Constant.isNetConnect = false;
		grid.performItemClick(null, 2, 2);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		Constant.isNetConnect = true;
		grid.performItemClick(null, 2, 2);
		waitFor(() -> {
			// peekNextStartedActivity leaves the intent in the queue, so the wait does not consume
			// it.
			Intent next = shadowOf(shown).peekNextStartedActivity();
			return next != null && RoomMainActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertEquals(1002, AppKernelManager.localUserInfo.getInfoRoom().getId());

		// clear asks first, then empties the list and the database
		shown.findViewById(R.id.iv_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shown.getString(R.string.clear), shadowOf(ask).getMessage().toString());
		// The positive button confirms. The idle that follows lets the clear's posted work finish
		// before the checks.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(DaoManager.getInstance()._daoLateRoom.getAll().isEmpty());
		assertTrue(DaoManager.getInstance()._daoLateAnchor.getAll().isEmpty());
		// nothing left to clear
		shown.findViewById(R.id.iv_clear).performClick();
		// With the list empty, clear shows a toast instead of asking.
		assertEquals("没有数据哦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVisitAMonthOldIsListedAfterANewerOne() throws Exception {
		TaskManager.userLoginTask(new Handler(), new String[] { "10001", "pw" });
		waitFor(() -> AppKernelManager.localUserInfo != null);
		activity = Robolectric.buildActivity(LatestVisitActivity.class).setup().get();
		visit(1001, "星光大厅", null);
		visit(1002, "午夜电台", null);
		// Subtracts 30 days in milliseconds from room 1001's login time: 30 × 24 × 3600 × 1000 =
		// 2,592,000,000. This exceeds the int maximum, so the 30L keeps the arithmetic in long.
		DaoManager.getInstance().getDb().execSQL("UPDATE late_room SET login_time = login_time - ? WHERE room_id = 1001",
				new Object[] { 30L * 24 * 3600 * 1000 });
		LatestVisitActivity shown = Robolectric.buildActivity(LatestVisitActivity.class).setup().get();
		GridView grid = (GridView) shown.findViewById(R.id.gv_latest);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Both visits are still listed, with 1002's newer one first.
		assertEquals("午夜电台/1002", row(grid, 0));
	}
}
