/*
 * Tests the channel handling started by AppSplashActivity. startApp builds the splash and waits
 * until PromotionBin.QID2 is set. It then sleeps and idles the main looper so background work can
 * post its results. The first-install flag in shared preferences tells whether the install report
 * has been sent, and server.installReports lists the reports received. Each test compares against
 * the count before it because earlier tests may already have reported.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sina.show.activity.AppSplashActivity;
import com.sina.show.bin.PromotionBin;
import com.sina.show.util.UtilManager;

/** The manifest's channel id and the install report the start sends once. */
public class PromotionBinTest extends AppTest {

	private static boolean unsent() {
		return UtilManager.getInstance()._utilSharedP.isFirstInstall();
	}

	/** Starts the app as the launcher does and gives its background tasks time to end. */
	private void startApp() throws Exception {
		Robolectric.buildActivity(AppSplashActivity.class).setup();
		waitFor(() -> PromotionBin.QID2 != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChannelReachesPromotionBinAndTheInstallIsReportedOnce() throws Exception {
		// Cleared so the wait in startApp sees this start set them.
		PromotionBin.QID1 = PromotionBin.QID2 = null;
		int before = server.installReports().size();
		startApp(); // manifest UMENG_CHANNEL qid_1001_2002
		assertEquals("1001", PromotionBin.QID1);
		assertEquals("2002", PromotionBin.QID2);
		waitFor(() -> !unsent());
		List<String> reports = server.installReports();
		assertEquals(before + 1, reports.size());
		// The report holds "%7C%7C"-separated fields, URL-encoded "||": the version, "install" and
		// the two channel ids.
		assertTrue(reports.get(before), reports.get(before).contains("3.3.807.0%7C%7Cinstall%7C%7C1001%7C%7C2002%7C%7C"));
		// A second start, with the flag already cleared, sends no further report.
		startApp();
		assertEquals(before + 1, server.installReports().size());
	}

	@Test
	public void offlineTheReportWaitsForTheNextStart() throws Exception {
		int before = server.installReports().size();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the start offline: no report is sent and the flag stays set.
		shadowOf(cm).setActiveNetworkInfo(null);
		startApp();
		assertEquals(before, server.installReports().size());
		assertTrue(unsent());
		shadowOf(cm).setActiveNetworkInfo(online);
		startApp();
		waitFor(() -> !unsent());
		assertEquals(before + 1, server.installReports().size());
	}
}
