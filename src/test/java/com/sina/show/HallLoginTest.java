/*
 * Covers the hall login in two places. When the home page resumes, it logs in with the saved
 * account, or as a guest if none is saved. The login screen opens when the saved password is
 * refused. Results are read from the side menu's name label, the Constant and GameInfo flags, the
 * account saved in shared preferences, and the intents and broadcasts Robolectric records. The
 * last test turns the network flag off and keeps the kernel silent to reach the offline and
 * timeout branches.
 */
package com.sina.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;

/** The hall login - on the home page's resume, and on LivingLoginActivity. */
public class HallLoginTest extends ScreenDriver {

	private String nameOnHome(HomePageActivity a) {
		// The side menu's name label stays empty until a login result fills it, which is why the
		// tests wait for a non-empty value.
		return ((TextView) a.findViewById(R.id.left_menu_txt_name)).getText().toString();
	}

	@Test
	public void savedAccountLogsInOnResumeElseGuest() throws Exception {
		// The account must be saved before the home page starts, because its resume reads it.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("10001", "secret");
		final HomePageActivity a = startHome();
		waitFor(() -> nameOnHome(a).length() > 0);
		assertEquals("10001", nameOnHome(a)); // the kernel names a user after his id
		assertFalse(Constant.isGuest);
		assertTrue(GameInfo.isLogin());

		// Clears the user left by the first login before the second start.
		AppKernelManager.localUserInfo = null;
		UtilManager.getInstance()._utilSharedP.saveLoginInfo(null, null); // no saved account
		final HomePageActivity b = startHome();
		waitFor(() -> nameOnHome(b).length() > 0);
		assertEquals(app.getString(R.string.base_str_tourist), nameOnHome(b));
		assertTrue(Constant.isGuest);
	}

	@Test
	public void wrongPasswordOpensLoginScreenWhichLogsIn() throws Exception {
		// An empty saved password is refused, and the home page then starts the login screen.
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("10002", "");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Intent intent = started();
		assertEquals(LivingLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The refused name travels in the "name" extra and is prefilled in the name field.
		assertEquals("10002", intent.getStringExtra("name"));

		LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class, intent).setup().get();
		EditText name = (EditText) login.findViewById(R.id.living_login_edt_name);
		assertEquals("10002", name.getText().toString());
		// still no password: refused, the reason shown, the screen stays
		tap(login.findViewById(R.id.living_login_btn_login));
		// The login answer arrives asynchronously, so the test waits for the toast instead of
		// reading it at once.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.living_login_edt_password)).setText("right");
		tap(login.findViewById(R.id.living_login_btn_login));
		// A successful login finishes the screen with RESULT_OK and isupdate true, saves the new
		// password and broadcasts the user change. Each of these is checked below.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isupdate", false));
		assertArrayEquals(new String[] { "10002", "right" }, UtilManager.getInstance()._utilSharedP.loadLoginInfo());
		assertEquals("com.sina.show.broadcast.changeuser", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void offlineOrUnansweredHallLogin() throws Exception {
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("10001", "secret");
		Constant.isNetConnect = false; // 101: the saved name, no login
		HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((Gallery) a.findViewById(R.id.homepage_activity)).setAnimationDuration(0); // as in startHome
		waitFor(() -> nameOnHome(a).length() > 0);
		assertEquals("10001", nameOnHome(a));
		// Offline, no login is attempted, so no user info is set, although the saved name is
		// shown.
		assertNull(AppKernelManager.localUserInfo);

		Constant.isNetConnect = true;
		silentKernel(); // the login screen, when the hall does not answer in 15 s
		LivingLoginActivity login = Robolectric.buildActivity(LivingLoginActivity.class,
				new Intent().putExtra("name", "10001").putExtra("password", "secret")).setup().get();
		tap(login.findViewById(R.id.living_login_btn_login));
		// Advancing the main looper's virtual clock by 15 s lets the login screen's timeout fire
		// with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(app.getString(R.string.dialog_loding_timeout), ShadowToast.getTextOfLatestToast());
		// After a timeout the screen stays open for another try.
		assertFalse(login.isFinishing());
	}
}
