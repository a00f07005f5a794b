/*
 * Drives the living tab's main page inside the tab host that startTabs builds: the theme grid, the
 * hot users view, the expandable my-rooms list, swipes between sections and the bottom bar for the
 * room last entered. Several tests enter a room through a hot user, then return from it. They
 * build RoomMainActivity from the launched intent, press back, and cycle the tab host's lifecycle
 * so the page's restart and resume run as on a phone. State passes through
 * AppKernelManager.localUserInfo and the Constant maps and flags, which the tests set or wait on.
 * The last test uses the my-rooms adapter alone to check that a rebound row keeps its placeholder.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.LivingMainActivity;
import com.sina.show.activity.LivingRoomListActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.adapter.AdpListLivingMainMyRoom;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.VolleyUtil;

/** The living tab's main page - themes, hot users, my rooms, swipes and the bottom room bar. */
@Config(qualifiers = "h800dp") // room for both of my rooms' groups
public class LivingMainActivityTest extends MainTabScreens {

	@Test
	public void showsThemesAndATapOpensTheRoomListInTheGroup() throws Exception {
		startTabs();
		GridView grid = living().findViewById(R.id.living_grd_room);
		assertEquals("热门推荐|音乐天地|交友聊天|", texts(grid));
		// Tapping the second theme opens the room list as the group's current page and passes the
		// theme's id and name. Here position 1 carries id 2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(page() instanceof LivingRoomListActivity);
		assertEquals(2, page().getIntent().getIntExtra("id", 0));
		assertEquals("音乐天地", page().getIntent().getStringExtra("name"));
	}

	/** Hot users; a tap logs in to that user's room, on his mic. */
	private Intent enterRoomOfAHotUser() throws Exception {
		LivingMainActivity main = living();
		View fall = main.findViewById(R.id.living_main_fallview);
		main.findViewById(R.id.living_main_btn_hotuser).performClick();
		// One second of looper time lets the section switch finish before the data wait.
		idle(1000);
		waitFor(() -> texts(fall).contains("晴天") && AppKernelManager.localUserInfo != null
				&& !Constant.roomInfoMap.isEmpty()); // the guest, and the rooms a tap looks up
		assertEquals("小鹿|阿杰|晴天|", texts(fall));
		((View) find(fall, "阿杰").getParent()).performClick();
		// The room login runs asynchronously. The wait only peeks, and the next line takes the
		// intent.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(RoomMainActivity.class.getName(), room.getComponent().getClassName());
		return room;
	}

	@Test
	public void hotUsersAndATapLogsInToTheRoom() throws Exception {
		startTabs();
		Intent room = enterRoomOfAHotUser();
		// The tapped user's mic position arrives in the userMic extra, and the user's room becomes
		// the current room.
		assertEquals(2, room.getIntExtra("userMic", 0));
		assertEquals(1002, AppKernelManager.localUserInfo.getInfoRoom().getId());
	}

	/** The list row that shows text. */
	private static View row(ExpandableListView list, String text) {
		View v = find(list, text);
		// Climbs from the text view to the list's direct child, the row whose position the list
		// knows.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Back on the room screen the app opened, then the tabs come to the front again. */
	private void backFromRoom(Intent room) {
		// Building the screen with the launched intent stands in for the room the app opened. Back
		// must finish it.
		RoomMainActivity r = Robolectric.buildActivity(RoomMainActivity.class, room).setup().get();
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(r.isFinishing());
		// Pausing, stopping, restarting and resuming the host is what brings the tabs to the front
		// and runs the living page's return handling.
		tabs.pause().stop().restart().resume();
	}

	/** A long press on the row that shows text, then the context menu's one item: remove. */
	private void removeByMenu(ExpandableListView list, String text) {
		View row = row(list, text);
		// The long-click listener is called directly with the row's flat position and id. The
		// menu's first item is then clicked.
		int pos = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	@Test
	public void myRoomsListFavouritesAndLatestVisitsAndRemoveThem() throws Exception {
		// Setting a user before the tabs start makes the page load that user's favourites. The
		// wait below expects two.
		InfoLoginUserCache user = new InfoLoginUserCache(); // logged in: favourites 1001, 1004
		user.setAiUserId(10001);
		user.setPassword("pw");
		AppKernelManager.localUserInfo = user;
		startTabs();
		waitFor(() -> Constant.roomStoreMap.size() == 2);
		ExpandableListView list = living().findViewById(R.id.living_lst_myroom);
		living().findViewById(R.id.living_main_btn_myroom).performClick();
		// The list's flattened text: favourites holding two rooms (name, then id), and an empty
		// latest-visits group.
		waitFor(() -> texts(list).equals("我的收藏|好歌大家唱|1004|星光大厅|1001|最近访问|"));
		View fav = row(list, "星光大厅");
		// Entering a favourite and coming back records a visit, which appears under latest visits
		// with its user count.
		list.performItemClick(fav, list.getPositionForView(fav), 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		backFromRoom(shadowOf(app).getNextStartedActivity()); // the visit is recorded
		waitFor(() -> texts(list).equals("我的收藏|好歌大家唱|1004|星光大厅|1001|最近访问|星光大厅|1001|[0人]|"));

		// Removing the visit empties its group. Removing a favourite then leaves one.
		removeByMenu(list, "[0人]");
		waitFor(() -> texts(list).equals("我的收藏|好歌大家唱|1004|星光大厅|1001|最近访问|"));
		removeByMenu(list, "好歌大家唱");
		waitFor(() -> texts(list).equals("我的收藏|星光大厅|1001|最近访问|"));
	}

	@Test
	public void aHorizontalSwipeChangesTab() throws Exception {
		startTabs();
		LivingMainActivity main = living();
		((ViewGroup) tabs.get().findViewById(R.id.fl_living_main_guide)).getChildAt(0).performClick(); // first-run guide
		// A drag from 300 to 100 moves to the next section, and one from 100 to 300 moves to the
		// previous section. A drag from 100 to 200 is too short to change sections.
		swipe(300, 100);
		assertTrue(main.findViewById(R.id.living_lin_hotuser).isShown());
		swipe(300, 100);
		assertTrue(main.findViewById(R.id.living_lin_myroom).isShown());
		swipe(100, 200); // too short
		assertTrue(main.findViewById(R.id.living_lin_myroom).isShown());
		swipe(100, 300);
		assertTrue(main.findViewById(R.id.living_lin_hotuser).isShown());
		swipe(100, 300);
		swipe(100, 300); // past the first tab
		// Two backward drags from the hot users reach the first section, and the page stays there.
		assertTrue(main.findViewById(R.id.living_lin_room).isShown());
	}

	@Test
	public void bottomBarReopensOrClosesTheRoomAndALostConnectionHidesIt() throws Exception {
		startTabs();
		backFromRoom(enterRoomOfAHotUser());
		LivingMainActivity main = living();
		View bar = main.findViewById(R.id.frame_bottom_lin_bottom);
		// After the return, the bar shows the entered room's name and id.
		assertEquals("午夜电台|1002|", texts(main.findViewById(R.id.frame_bottom_lin_main)));
		main.findViewById(R.id.frame_bottom_lin_main).performClick();
		// Tapping the bar reopens the room screen with isSecondIn set.
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isSecondIn", false));
		main.findViewById(R.id.frame_bottom_img_close).performClick();
		// The close button leaves the room: the bar hides and the user's current room is cleared.
		waitFor(() -> !bar.isShown());
		assertEquals(null, AppKernelManager.localUserInfo.getInfoRoom());

		backFromRoom(enterRoomOfAHotUser());
		assertTrue(bar.isShown());
		// The server removing this user from the room arrives through BaseProcess.onUserLeave. The
		// page then hides the bar, shows the connection-failed toast and clears isBackFromRoom.
		BaseProcess.getInstance().onUserLeave(AppKernelManager.localUserInfo.getAiUserId(), (byte) 1, "kicked");
		waitFor(() -> !bar.isShown());
		assertEquals(main.getString(R.string.roommain_msg_connectedfail), ShadowToast.getTextOfLatestToast());
		assertFalse(Constant.isBackFromRoom);
	}

	@Test
	public void aHotUserWhoseRoomIsNotCachedOrNoUserOnReturnCrashesNothing() throws Exception {
		startTabs();
		Intent room = enterRoomOfAHotUser(); // in room 1002
		LivingMainActivity main = living();
		Constant.roomInfoMap.remove("1001"); // 小鹿's room, not cached
		((View) find(main.findViewById(R.id.living_main_fallview), "小鹿").getParent()).performClick();
		// With the hot user's room missing from Constant.roomInfoMap, the tap toasts instead of
		// logging in.
		waitFor(() -> main.getString(R.string.livingroomlist_error_login_roomnull).equals(ShadowToast.getTextOfLatestToast()));

		RoomMainActivity r = Robolectric.buildActivity(RoomMainActivity.class, room).setup().get();
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppKernelManager.localUserInfo = null; // e.g. a login timeout cleared it
		tabs.pause().stop().restart().resume();
		// The return runs with no user info, and the bar stays hidden.
		assertFalse(main.findViewById(R.id.frame_bottom_lin_bottom).isShown());
	}

	@Test
	public void aMyRoomRowReboundToARoomWithoutAPictureKeepsThePlaceholder() throws Exception {
		InfoRoom star = new InfoRoom();
		star.setPicUrl("http://img.videoportal.example/room/1001.png");
		ArrayList<ArrayList<InfoRoom>> rooms = new ArrayList<ArrayList<InfoRoom>>();
		// One group with two rooms: the first has a picture address, the second has none.
		rooms.add(new ArrayList<InfoRoom>(Arrays.asList(star, new InfoRoom())));
		AdpListLivingMainMyRoom adp = new AdpListLivingMainMyRoom(app, new ArrayList<String>(Arrays.asList("我的收藏")), rooms);
		boolean[] loaded = { false };
		// The listener sets the flag when any Volley request ends, success or failure.
		VolleyUtil.getQueue().addRequestFinishedListener(r -> loaded[0] = true);
		// A row built with no view to reuse starts loading child 0's picture.
		View row = adp.getChildView(0, 0, false, null, null); // its picture is loading
		ImageView img = row.findViewById(R.id.living_main_list_item_img);
		// Passing the same row rebinds it to child 1. Its drawable is captured here, and after the
		// load ends the image view must still hold that same object.
		adp.getChildView(0, 1, false, row, null); // the row shows a room with no picture
		Drawable placeholder = img.getDrawable();
		waitFor(() -> loaded[0]);
		assertSame(placeholder, img.getDrawable());
	}
}
