/*
 * Tests MainTabActivity on top of MainTabScreens. It covers which group and page each radio button
 * shows, the living guide overlay, the change-user broadcast and the logout dialog on Back. It
 * also covers the update dialogs driven by Constant.updateType and Constant.updateURL. The update
 * tests set those statics, directly or through TaskManager.checkUpdateTask, and advance the main
 * looper with idle so the tab activity's delayed check shows its dialog. They then follow the
 * download into UpdateService or an in-dialog progress bar, ending with an ACTION_VIEW install
 * intent.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.LivingActivityGroup;
import com.sina.show.activity.LivingMainActivity;
import com.sina.show.activity.MainTabActivity;
import com.sina.show.activity.MoreSetting3GActivity;
import com.sina.show.activity.MoreSettingActivityGroup;
import com.sina.show.activity.PiazzaActivityGroup;
import com.sina.show.activity.PiazzaMainActivity;
import com.sina.show.activity.UpdateService;
import com.sina.show.controller.TaskManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilManager;

/** The main tabs and the update MainTabActivity offers. */
public class MainTabActivityTest extends MainTabScreens {

	/**
	 * Download URL the forced-update test puts in Constant.updateURL; the optional test leaves the
	 * URL to checkUpdateTask.
	 */
	private static final String APK = Constant.BASE_URL + "apk/show_3.4.0.apk"; // data.json "updates"

	@Test
	public void tabsGuideBackAndChangeUser() throws Exception {
		MainTabActivity tab = startTabs();
		RadioGroup radios = tab.findViewById(R.id.main_tab_radiogroup);
		assertTrue(tab.getCurrentActivity() instanceof LivingActivityGroup);
		assertTrue(page() instanceof LivingMainActivity);
		// The guide overlay is the frame's first child; the last check expects the frame to be
		// empty on a second start, so the guide shows once.
		View guide = ((FrameLayout) tab.findViewById(R.id.fl_living_main_guide)).getChildAt(0);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		tab.findViewById(R.id.main_tab_rdo_piazza).performClick();
		assertEquals(1, tab.getTabHost().getCurrentTab());
		assertTrue(tab.getCurrentActivity() instanceof PiazzaActivityGroup);
		assertTrue(page() instanceof PiazzaMainActivity);
		tab.findViewById(R.id.main_tab_rdo_more).performClick();
		assertTrue(tab.getCurrentActivity() instanceof MoreSettingActivityGroup);
		assertTrue(page() instanceof MoreSetting3GActivity);

		// The change-user broadcast is asserted to return the host to tab 0 and check the living
		// radio button, whichever tab was open.
		app.sendBroadcast(new Intent("com.sina.show.broadcast.changeuser"));
		idle(0);
		assertEquals(0, tab.getTabHost().getCurrentTab());
		assertEquals(R.id.main_tab_rdo_living, radios.getCheckedRadioButtonId());

		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tab.getString(R.string.base_logout_msg), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Confirming the logout dialog kills the app's own process rather than just finishing the
		// activity.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// A fresh MainTabActivity after the guide was dismissed gets no guide child.
		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(0, ((FrameLayout) again.findViewById(R.id.fl_living_main_guide)).getChildCount());
	}

	@Test
	public void optionalUpdateOffersNextTimeAndDownloadsInTheService() throws Exception {
		// checkUpdateTask runs in the background, so waitFor polls until it has set type 3.
		TaskManager.checkUpdateTask(null); // as the start screen does: the stand-in offers type 3
		waitFor(() -> Constant.updateType == 3);
		startTabs();
		// The 1500 ms advance lets the tab activity's delayed update prompt run; with type 3 it
		// shows Constant.updateStr with a "next time" positive button.
		idle(1500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Constant.updateStr, shadowOf(dialog).getMessage());
		assertEquals(app.getString(R.string.tab_str_update_next), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Choosing next time is asserted to store a positive update time in shared preferences.
		assertTrue(UtilManager.getInstance()._utilSharedP.getUpdateTime() > 0);

		app.sendBroadcast(new Intent("com.sina.show.broadcast.update"));
		idle(0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Services started earlier are cleared so getNextStartedService returns the one the
		// negative button starts.
		shadowOf(app).clearStartedServices(); // the living page's own
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The service is created and started by hand. Constant.isUpdating is true while the
		// download runs and false once it ends, after which an install intent is started.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		assertTrue(Constant.isUpdating);
		waitFor(() -> !Constant.isUpdating);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The downloaded file must be 20480 bytes and sit under UtilFile.getPath("/apk").
		assertEquals(20480, new File(install.getData().getPath()).length());
		assertTrue(install.getData().getPath().startsWith(UtilFile.getPath("/apk")));
	}

	@Test
	public void forcedUpdateShowsTheProgressAndTypes0And1AskNothing() throws Exception {
		startTabs();
		idle(1500);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Each pass first asserts that no new dialog appeared since start, so types 0 and 1 are
		// proven silent. Only type 4, broadcast in the last pass, may add the dialog read after
		// the loop.
		for (int type : new int[] { 0, 1, 4 }) {
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			Constant.updateType = type;
			Constant.updateURL = APK;
			app.sendBroadcast(new Intent("com.sina.show.broadcast.update"));
			idle(0);
		}
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// Type 4's positive button reads tab_str_update_out; its negative starts the download in a
		// progress dialog instead of the service.
		assertEquals(app.getString(R.string.tab_str_update_out), asked.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(asked, progress);
		TextView percent = progress.findViewById(R.id.update_progressbar_tv);
		// The percentage label is polled until it reads 100%; the progress dialog is still showing
		// when the install intent is started.
		waitFor(() -> percent.getText().toString().equals("100%"));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progressbar_pb)).getProgress());
		assertTrue(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void aFailedForcedDownloadToastsAndLogsOut() throws Exception {
		// Set before startTabs so the start's own update check offers a forced update whose
		// download fails.
		Constant.updateType = 4;
		Constant.updateURL = Constant.BASE_URL + "apk/none.apk"; // the stand-in has no such file
		startTabs();
		idle(1500); // the start's own check
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A failed forced download toasts tab_str_update_downfail and then kills the process.
		waitFor(() -> app.getString(R.string.tab_str_update_downfail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
