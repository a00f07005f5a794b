/*
 * Tests LivingRegistDocActivity, which loads the registration page into a WebView. When
 * Constant.isNetConnect is false it shows the no-network view and a toast instead. It also tests
 * LivingRegistSucActivity, built from an InfoLoginUserCache passed as the "info" extra. That page
 * shows the account's email, nickname and id and asks before leaving on Back. It either logs in
 * and returns RESULT_OK with "isupdate" set, or logs in and opens MoreSettingMyDataActivity.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.LivingRegistDocActivity;
import com.sina.show.activity.LivingRegistSucActivity;
import com.sina.show.activity.MoreSettingMyDataActivity;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

/** The registration page and the page after registering. */
public class RegistrationTest extends AppTest {

	@Test
	public void registrationPageOnlineAndOffline() throws Exception {
		LivingRegistDocActivity page = Robolectric.buildActivity(LivingRegistDocActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.piazza_valuecenter_web);
		assertEquals("https://passport.demo-site.example/tk.php?con=2", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.piazza_valuecenter_web_lin_main).getVisibility());

		Constant.isNetConnect = false;
		page = Robolectric.buildActivity(LivingRegistDocActivity.class).setup().get();
		// Idling runs the posted offline handling before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.findViewById(R.id.piazza_valuecenter_web_lin_main).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.frame_netnull_lin).getVisibility());
		// Offline, nothing at all is loaded into the web view.
		assertEquals(null, shadowOf((WebView) page.findViewById(R.id.piazza_valuecenter_web)).getLastLoadedUrl());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	private static LivingRegistSucActivity registered() {
		InfoLoginUserCache info = new InfoLoginUserCache();
		info.setEmail("new@mail.example");
		info.setApszNickName("新人");
		info.setAiUserId(10003);
		info.setPassword("pw");
		// Each call builds a fresh success page for the same account, so both paths start from the
		// same state.
		return Robolectric.buildActivity(LivingRegistSucActivity.class, new Intent().putExtra("info", info)).setup().get();
	}

	@Test
	public void newAccountLogsInAndOpensItsData() throws Exception {
		final LivingRegistSucActivity suc = registered();
		assertEquals("new@mail.example", ((TextView) suc.findViewById(R.id.living_regist_suc_txt_username)).getText().toString());
		assertEquals("新人", ((TextView) suc.findViewById(R.id.living_regist_suc_txt_nick)).getText().toString());
		assertEquals("10003", ((TextView) suc.findViewById(R.id.living_regist_suc_txt_id)).getText().toString());
		// back before logging in asks to leave the app
		suc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(suc.getString(R.string.base_logout_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Back only opens the logout dialog; the page stays open.
		assertTrue(!suc.isFinishing());

		// The right title image logs in with the account; the wait covers the asynchronous login.
		suc.findViewById(R.id.frame_title_img_right).performClick();
		waitFor(() -> suc.isFinishing());
		assertEquals(10003, AppKernelManager.localUserInfo.getAiUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(suc).getResultCode());
		assertTrue(shadowOf(suc).getResultIntent().getBooleanExtra("isupdate", false));
		// This path starts no activity; it only sets the result for the caller.
		assertEquals(null, shadowOf(suc).getNextStartedActivity());

		final LivingRegistSucActivity data = registered();
		data.findViewById(R.id.living_regist_suc_btn_data).performClick();
		waitFor(() -> data.isFinishing());
		Intent next = shadowOf(data).getNextStartedActivity();
		assertEquals(MoreSettingMyDataActivity.class.getName(), next.getComponent().getClassName());
		// The data page gets activityGroup 2; a missing extra would read as the default 0.
		assertEquals(2, next.getIntExtra("activityGroup", 0));
	}
}
