/*
 * Tests PiazzaUserCenterActivity inside PiazzaActivityGroup for user 10001. open sets the local
 * user, builds the group and starts the page in it, and the tests inspect the WebView through its
 * shadow. Result URLs passed to the page's WebViewClient.onPageFinished are matched to toasts by
 * their result and user parameters. With Constant.isNetConnect false, the no-network view replaces
 * the web view.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sina.show.activity.PiazzaActivityGroup;
import com.sina.show.activity.PiazzaUserCenterActivity;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

/** The user centre: the VIP web page inside the piazza tab's group. */
public class PiazzaUserCenterActivityTest extends AppTest {

	/**
	 * The index URL carries the local user's id, 10001, which open sets.
	 */
	private static final String INDEX = "http://vip.app.example/mobilelist.php?userid=10001&payform=android";

	private PiazzaUserCenterActivity open() {
		InfoLoginUserCache user = new InfoLoginUserCache();
		user.setAiUserId(10001);
		AppKernelManager.localUserInfo = user;
		PiazzaActivityGroup group = Robolectric.buildActivity(PiazzaActivityGroup.class).setup().get();
		// After startIntent the group's current activity is the user centre page, which open casts
		// and returns.
		group.startIntent(group.getCurrentActivity(), new Intent(group, PiazzaUserCenterActivity.class), 2, false);
		return (PiazzaUserCenterActivity) group.getCurrentActivity();
	}

	@Test
	public void loadsTheUsersVipPageAndReadsTheResultUrls() throws Exception {
		PiazzaUserCenterActivity page = open();
		WebView web = page.findViewById(R.id.piazza_valuecenter_web);
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// result=succ gives the success toast.
		client.onPageFinished(web, "http://u.app.example/phonepay.php?result=succ&user=10001");
		assertEquals(page.getString(R.string.piazzausercenter_str_suc), ShadowToast.getTextOfLatestToast());
		// Loaded first so the later check shows the client went back to INDEX on user=-2 instead
		// of staying on this URL.
		web.loadUrl("http://u.app.example/phonepay.php?result=fail&user=-2");
		client.onPageFinished(web, "http://u.app.example/phonepay.php?result=fail&user=-2");
		assertEquals(page.getString(R.string.piazzausercenter_str_alreadyuser), ShadowToast.getTextOfLatestToast());
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		// Any other failing user value, here 3, gives the generic failure toast.
		client.onPageFinished(web, "http://u.app.example/phonepay.php?result=fail&user=3");
		assertEquals(page.getString(R.string.piazzausercenter_str_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheNoNetworkView() throws Exception {
		Constant.isNetConnect = false;
		PiazzaUserCenterActivity page = open();
		// Idling runs the posted offline handling before the views and toast are checked.
		idle();
		assertTrue(page.findViewById(R.id.frame_netnull_lin).isShown());
		assertFalse(page.findViewById(R.id.piazza_valuecenter_web).isShown());
		assertEquals(page.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
