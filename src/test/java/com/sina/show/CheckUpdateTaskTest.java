/*
 * Starting AppSplashActivity runs the update check, which should fill Constant's update fields
 * from the test server's reply and then send the update broadcast. The test waits for that
 * broadcast and compares the three fields.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sina.show.activity.AppSplashActivity;
import com.sina.show.util.Constant;

/** The start's update check fills Constant's update info from the server and announces it. */
public class CheckUpdateTaskTest extends AppTest {

	private static final String UPDATE = "com.sina.show.broadcast.update";

	@Test
	public void fillsTheUpdateInfoAndSendsTheBroadcast() throws Exception {
		// Clearing the fields first proves that the values asserted below come from this run.
		Constant.updateType = 0;
		Constant.updateStr = Constant.updateURL = null;
		Robolectric.buildActivity(AppSplashActivity.class).setup(); // asks with version 3.3.807.0
		// The check runs in the background, so the main looper is polled until the broadcast with
		// this action has been recorded.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> UPDATE.equals(i.getAction())));
		// These match the "type", "text" and "url" keys that UtilJSON.parseUpdate copies into
		// Constant.
		assertEquals(3, Constant.updateType);
		assertEquals("发现新版本 3.4.0：修复若干问题", Constant.updateStr);
		assertEquals("http://vroom.videoportal.example/mobile/apk/show_3.4.0.apk", Constant.updateURL);
	}
}
