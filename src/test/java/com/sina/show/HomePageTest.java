package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.custom.MyGallery;
import com.sina.show.manager.AppKernelManager;

/** HomeListFragment on the home page - classes, a class's anchors, ads, games, guest. */
public class HomePageTest extends ScreenDriver {

	@Test
	public void homePageShowsClassesAnchorsAdsAndGames() throws Exception {
		HomePageActivity a = startHome();
		final ListView home = (ListView) a.findViewById(R.id.listView_homepage);
		// 10000: each class with its first anchors
		assertNotNull(find(home, "人气主播"));
		assertNotNull(find(home, "新秀主播"));
		assertNotNull(find(home, "小鹿"));
		assertNull(find(home, "晴天"));
		// the ads fill the gallery, one dot each
		final MyGallery gallery = (MyGallery) a.findViewById(R.id.homepage_activity);
		waitFor(() -> gallery.getAdapter() != null && gallery.mPointCount == 2);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.homepage_activity_points)).getChildCount());

		// a class: its anchors after the three shown on the home page (10002 from offset 3)
		tap(find(home, "人气主播"));
		final ListView anchors = (ListView) a.findViewById(R.id.listView);
		waitRows(anchors, 4);
		assertEquals("人气主播", ((TextView) a.findViewById(R.id.frame_title_txt_big)).getText().toString());
		assertNotNull(find(anchors, "晴天"));
		assertNull(find(anchors, "小鹿"));
		assertTrue(!home.isShown());
		// back to the classes
		tap(a.findViewById(R.id.frame_title_img_left));
		assertTrue(home.isShown() && !anchors.isShown());

		// the game list
		tap(a.findViewById(R.id.layout_home_game_list));
		final ListView games = (ListView) a.findViewById(R.id.home_listview_gamelist);
		waitRows(games, 3);
		assertTrue(games.isShown() && !home.isShown());
		// a guest tapping a game gets the login dialog, whose login opens the login screen
		tapRow(games, "砸金蛋");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.findViewById(R.id.login_dialog_login));
		assertEquals(LivingLoginActivity.class.getName(), started().getComponent().getClassName());
		// back to the rooms
		tap(a.findViewById(R.id.layout_home_room_list));
		assertTrue(home.isShown() && !games.isShown());
	}

	@Test
	public void adsOpenTheirRoomOrPage() throws Exception {
		HomePageActivity a = startHome();
		final MyGallery gallery = (MyGallery) a.findViewById(R.id.homepage_activity);
		waitFor(() -> gallery.getAdapter() != null && gallery.mPointCount == 2);
		frames();
		int pos = gallery.getSelectedItemPosition() / 2 * 2; // the first ad: enterChatRoom://1001,1
		gallery.performItemClick(gallery.getSelectedView(), pos, pos);
		Intent room = started(); // found by id (180), logged in (203)
		assertEquals(RoomMainActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(1001, AppKernelManager.localUserInfo.getInfoRoom().getId());
		gallery.performItemClick(gallery.getSelectedView(), pos + 1, pos + 1);
		Intent web = started();
		assertEquals(PiazzaActivityCenterWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.videoportal.example/activity/spring.html", web.getStringExtra("url"));
	}
}
