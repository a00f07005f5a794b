/*
 * Robolectric tests for AdvertisingActivity. They check that the ad image loads, that the progress
 * bar runs for about 10 s and that the activity then finishes and opens MainTabActivity, both
 * after a pause/resume and offline. They rely on AppTest's test server, its offline helper and
 * waitFor.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.AdvertisingActivity;
import com.sina.show.activity.MainTabActivity;

/** The old start screen runs its bar and opens MainTabActivity. */
public class AdvertisingActivityTest extends AppTest {

	/** Runs the bar (a step each 100 ms, about 10 s); returns the activity it opened. */
	private String runBar(AdvertisingActivity a) {
		ProgressBar bar = a.findViewById(R.id.pgb_app_adverting_bar);
		// idleFor advances the main looper's clock, so these seconds are simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// At 5 s the bar must be partway through and the activity still open.
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100 && !a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(100, bar.getProgress());
		assertTrue(a.isFinishing());
		// getNextStartedActivity removes the intent it returns, so a later call sees only intents
		// started after this one.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheAdRunsTheBarAndOpensTheTabs() throws Exception {
		AdvertisingActivity a = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
		ImageView ad = a.findViewById(R.id.iv_app_advertisting_img);
		// The tag and the drawable arrive from a background load, so the test polls the main
		// looper until both are set.
		waitFor(() -> "http://img.videoportal.example/splash/2.png".equals(ad.getTag()) && ad.getDrawable() != null);
		assertEquals(MainTabActivity.class.getName(), runBar(a));
	}

	@Test
	public void aResumeDuringTheBarKeepsOneTimer() throws Exception {
		AdvertisingActivity a = Robolectric.buildActivity(AdvertisingActivity.class).setup().pause().resume().get();
		assertEquals(MainTabActivity.class.getName(), runBar(a));
		// Null here shows that pause and resume did not leave a second timer that would start
		// MainTabActivity again.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlineFirstRunWithoutACachedAdStillOpensTheTabs() throws Exception {
		offline(() -> {
			AdvertisingActivity a = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
			// The network-failure toast shows that the offline path ran before the bar is checked.
			waitFor(() -> a.getString(R.string.msg_net_fail).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(MainTabActivity.class.getName(), runBar(a));
			return null;
		});
	}
}
