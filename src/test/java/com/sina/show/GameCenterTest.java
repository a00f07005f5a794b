/*
 * Drives the game list screen in Robolectric and checks where a tap on each game leads for a
 * logged-in member, a guest, and a member who has no hall login. startGames builds the screen,
 * waits for its rows and returns the list. next takes the app's oldest unread started-activity
 * intent and returns its class name. The login flags in GameInfo and Constant are set before the
 * screen starts, since the taps read them.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.GameCenterActivity;
import com.sina.show.activity.GameEggActivity;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.controller.TaskManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;

/** GameCenterActivity's game list and where its items lead. */
public class GameCenterTest extends ScreenDriver {

	private ListView startGames() throws Exception {
		// Setup runs create, start and resume. The list and the third game entry are then checked
		// before any test taps.
		GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
		ListView games = (ListView) a.findViewById(R.id.home_listview_gamelist);
		waitRows(games, 3);
		assertTrue(a.findViewById(R.id.ll_game_3).isShown());
		return games;
	}

	private String next() {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive launches in the order they happened.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gamesRouteByTheirActionUrl() throws Exception {
		// The flag is cleared first, so the wait below passes only once this login has finished.
		GameInfo.setLogin(false);
		TaskManager.userLoginTask(new Handler(), new String[] { "10001", "secret" }); // a member logs in
		waitFor(GameInfo::isLogin);
		ListView games = startGames();
		assertNotNull(find(games, "一锤一个惊喜"));
		tapRow(games, "欢乐挖矿");
		assertEquals(GamePagerActivity.class.getName(), next());
		tapRow(games, "砸金蛋");
		assertEquals(GameEggActivity.class.getName(), next());
		tapRow(games, "游戏中心");
		assertEquals(GameCenterActivity.class.getName(), next());
		tap(games.getRootView().findViewById(R.id.ll_game_3)); // the game channel's own entry: game 3's page
		// The web page's address travels in the "url" extra. Only its id suffix is checked, so
		// game 3's page is the one opened.
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(PiazzaActivityCenterWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("id=3"));
	}

	@Test
	public void guestGetsLoginDialogAndNotLoggedInIsTold() throws Exception {
		// Not logged in and marked as a guest: a game tap shows the login dialog instead of
		// starting the game.
		GameInfo.setLogin(false);
		Constant.isGuest = true;
		ListView games = startGames();
		tapRow(games, "欢乐挖矿");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.findViewById(R.id.login_dialog_login));
		assertEquals(LivingLoginActivity.class.getName(), next());

		Constant.isGuest = false; // a member whose hall login has not happened yet
		tapRow(games, "砸金蛋");
		assertEquals(app.getString(R.string.dialog_loginroom_loginhall), ShadowToast.getTextOfLatestToast());
		// A null here means the refused tap started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
