/*
 * Drives the living tab's room list through MainTabScreens. startTabs loads the theme grid, and a
 * grid tap opens LivingRoomListActivity inside the living group. texts() then flattens the list
 * rows into "name|id|[count]|" triples for comparison. The first test checks three things:
 * recommended rooms come before the rest, each once; a row tap starts RoomMainActivity with that
 * room stored on the logged-in guest; and Back returns to the theme page. The second checks that a
 * theme with no recommended rooms settles after one fetch.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import com.sina.show.activity.LivingMainActivity;
import com.sina.show.activity.LivingRoomListActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.manager.AppKernelManager;

/** A theme's rooms inside the living tab's group. */
public class LivingRoomListActivityTest extends MainTabScreens {

	@Test
	public void listsTheNodesRoomsRecommendedFirstOnceEachATapLogsInAndBackReturns() throws Exception {
		startTabs();
		GridView grid = living().findViewById(R.id.living_grd_room);
		grid.performItemClick(grid.getChildAt(0), 0, 0); // 热门推荐, node 1: recommended 1001 and 1003
		LivingRoomListActivity page = (LivingRoomListActivity) page();
		ListView rooms = page.findViewById(R.id.living_roomlist_lst_main);
		// waitFor polls because the rows arrive asynchronously; 1001 and 1003 lead, 1002 follows,
		// and no id shows twice.
		waitFor(() -> texts(rooms).equals("星光大厅|1001|[128人]|欢乐派对|1003|[33人]|午夜电台|1002|[56人]|"));
		assertEquals("热门推荐|", texts(page.findViewById(R.id.frame_title_txt_big)));

		// The row tap logs a local user into the room, so the test waits until the guest exists.
		waitFor(() -> AppKernelManager.localUserInfo != null); // the guest
		// Position 1 is room 1003 in the order awaited above, which the room id assertion below
		// checks.
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(RoomMainActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(1003, AppKernelManager.localUserInfo.getInfoRoom().getId());

		// Back is sent to the tab activity, not the page; the asserts show the group then shows
		// LivingMainActivity again and has destroyed the list page.
		tabs.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page() instanceof LivingMainActivity);
		assertTrue(page.isDestroyed());
	}

	@Test
	public void aNodeWithoutRecommendedRoomsAsksForThemOnce() throws Exception {
		startTabs();
		GridView grid = living().findViewById(R.id.living_grd_room);
		grid.performItemClick(grid.getChildAt(2), 2, 2); // 交友聊天, node 3: no recommended room
		ListView rooms = page().findViewById(R.id.living_roomlist_lst_main);
		// Only node 3's two rooms appear. The next wait requires that no thread of a
		// com.sina.show.controller class is alive and that the main looper is idle, so a repeated
		// fetch would keep it from passing.
		waitFor(() -> texts(rooms).equals("缘分天空|1007|[64人]|老友茶馆|1008|[12人]|"));
		// no request is running and no reply waits: the empty reply asked for nothing more
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("com.sina.show.controller"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}
}
