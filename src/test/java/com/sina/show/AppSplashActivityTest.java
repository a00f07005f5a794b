/*
 * Robolectric tests for AppSplashActivity. They cover showing the served ad or the cached one,
 * running the bar for about 3 s and then opening HomePageActivity, whose "bool" extra is true only
 * on a first run. They also check the network-failure toast offline and the logout dialog on back.
 * Test state comes from AppTest.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.AppSplashActivity;
import com.sina.show.activity.HomePageActivity;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.manager.AppKernelManager;

/** The start screen - the served or cached ad, its bar, then the home page. */
public class AppSplashActivityTest extends AppTest {

	/** The splash ad the server stand-in serves (data.json "splash"). */
	private static final String AD = "http://img.videoportal.example/splash/2.png";

	private AppSplashActivity start() throws Exception {
		// Waits until the image view carries the AD tag and a drawable, so the ad has both loaded
		// and been set.
		AppSplashActivity a = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
		ImageView ad = a.findViewById(R.id.iv_app_advertisting_img);
		waitFor(() -> AD.equals(ad.getTag()) && ad.getDrawable() != null);
		return a;
	}

	/** Lets the ad's slide-in end and the bar run out; returns the activity the splash opens. */
	private Intent runBar(AppSplashActivity a) {
		ProgressBar bar = a.findViewById(R.id.pgb_app_adverting_bar);
		// After 1.1 s of simulated time the bar must be visible and partway through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
		assertFalse(a.isFinishing());
		// Two more seconds take the bar past its end, so it reaches 100 and the activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(100, bar.getProgress());
		assertTrue(a.isFinishing());
		// Checks the target before returning, so callers need to test only the extras.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void showsTheServedAdRunsTheBarAndOpensTheHomePage() throws Exception {
		// The first run passes "bool" set to true.
		assertTrue(runBar(start()).getBooleanExtra("bool", false));
		assertEquals(2, new DaoAdvertising(app).getAll().get(0).getId()); // 190: the new ad is cached
		assertFalse(runBar(start()).hasExtra("bool")); // 191: the cached one again, no longer a first run
	}

	@Test
	public void offlineShowsTheCachedAdAndTheNetworkToast() throws Exception {
		// An online run first, so that the offline start below has a cached ad to show.
		runBar(start());
		offline(() -> {
			AppSplashActivity a = start(); // 3: the cached ad
			assertEquals(a.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
			// Clearing the toast means the next assertion proves that the toast is shown again
			// while the bar runs.
			ShadowToast.reset();
			assertFalse(runBar(a).hasExtra("bool"));
			assertEquals(a.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
			return null;
		});
	}

	@Test
	public void offlineFirstRunWithoutACachedAdStillOpensTheHomePage() throws Exception {
		offline(() -> {
			// Nothing is cached beforehand in this test, so no ad can be shown.
			AppSplashActivity a = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
			waitFor(() -> a.getString(R.string.msg_net_fail).equals(ShadowToast.getTextOfLatestToast()));
			// Even with no ad and no network, runBar still asserts that the home page opens.
			return runBar(a);
		});
	}

	@Test
	public void backAsksToLogOut() throws Exception {
		AppSplashActivity a = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
		// A logged-in user is set before back is pressed; the test then expects the logout dialog.
		AppKernelManager.localUserInfo = new com.sina.show.info.InfoLoginUserCache();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(a.getString(R.string.base_logout_msg), shadowOf(dialog).getMessage());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the handlers the click posted before checking that the user was cleared and the
		// process killed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, AppKernelManager.localUserInfo);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
