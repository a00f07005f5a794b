/*
 * Exercises the game channel screen: a three-page horizontal pager whose title and description
 * labels follow the page shown, and an enter button whose result depends on the login state.
 * swipeLeft feeds a hand-built touch gesture, then advances the main looper so the page snap
 * finishes before the labels are read. One activity is walked through three states in order: no
 * login, guest, then member. Each login is started with TaskManager.userLoginTask and awaited
 * through a global flag.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.GameActivity;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.custom.CusScrollLayout;
import com.sina.show.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;

/** The game channel's pages and its enter button for each kind of user. */
public class GameChannelTest extends AppTest {

	/** A slow finger drag from right to left across most of the pager. */
	private static void swipeLeft(CusScrollLayout pager) {
		// Every event shares this down time, and each one is stamped 600 ms after the one before
		// it.
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		// For a 480-wide pager the x steps are 470, 288, 144, 10 and 10, so the last move and the
		// up land on the same point.
		float[] xs = { w - 10, w * 0.6f, w * 0.3f, 10, 10 };
		for (int i = 0; i < xs.length; i++) {
			// The first event is DOWN, the last is UP, and the three in between are MOVEs.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 600, action, xs[i], y, 0);
			pager.dispatchTouchEvent(ev);
			ev.recycle();
		}
		// The paused main looper runs nothing until its clock is advanced. One second of virtual
		// time lets the posted scroll frames run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the snap runs to its end
	}

	@Test
	public void pagesAndEnterButton() throws Exception {
		GameInfo.setLogin(false);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Runs what setup posted, so the pager has been measured and laid out before its size is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		CusScrollLayout pager = (CusScrollLayout) game.findViewById(R.id.game_cusScrollLayout);
		TextView name = (TextView) game.findViewById(R.id.game_name);
		TextView info = (TextView) game.findViewById(R.id.game_info);
		assertEquals(3, pager.getChildCount());
		assertTrue(pager.getWidth() > 0 && pager.getHeight() > 0);
		// The first page's title, before any swipe.
		assertEquals("砸金蛋", name.getText().toString());

		swipeLeft(pager);
		assertEquals("舞台排行", name.getText().toString());
		assertEquals(game.getString(R.string.game_stage_info), info.getText().toString());
		swipeLeft(pager);
		assertEquals("黄金矿工", name.getText().toString());
		assertEquals(game.getString(R.string.game_miner_info), info.getText().toString());

		// not logged in: asks for the hall login
		game.findViewById(R.id.game_enter_btn).performClick();
		assertEquals("请先登录大厅", ShadowToast.getTextOfLatestToast());
		// null means the click started no activity.
		assertEquals(null, shadowOf(game).getNextStartedActivity());

		// a guest gets the login dialog, whose login button opens the login screen
		TaskManager.userLoginTask(new Handler(), null);
		waitFor(() -> Constant.isGuest);
		game.findViewById(R.id.game_enter_btn).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		login.findViewById(R.id.login_dialog_login).performClick();
		assertEquals(LivingLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Clicking the dialog's login button also dismisses the dialog.
		assertTrue(!login.isShowing());

		// a logged-in user enters the game of the page shown
		TaskManager.userLoginTask(new Handler(), new String[] { "10001", "pw" });
		// Both conditions are awaited: the guest flag cleared and user info set. Either one alone
		// could still reflect the guest state.
		waitFor(() -> !Constant.isGuest && AppKernelManager.localUserInfo != null);
		game.findViewById(R.id.game_enter_btn).performClick();
		assertEquals(GamePagerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
