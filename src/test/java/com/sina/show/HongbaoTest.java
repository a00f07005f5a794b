package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.sina.show.activity.HongbaoActivity;
import com.sina.show.activity.PiazzaValueCenterActivity;
import com.sina.show.util.Constant;

/** The red packet page, posted with the RSA-encrypted ids. */
@Config(shadows = HongbaoTest.PostingWebView.class)
public class HongbaoTest extends AppTest {

	/** Robolectric's WebView keeps no POST: this one keeps the last one, for the test to send as a browser would. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The fields are static so the test can read them without the shadow instance. Each test
		 * resets url to null before opening the page, so a value left by an earlier test cannot
		 * pass the check.
		 */
		static String url;
		static byte[] body;

		@Implementation
		protected void postUrl(String u, byte[] b) {
			url = u;
			body = b;
		}
	}

	private static String post(String url, byte[] body) throws Exception {
		// setDoOutput makes HttpURLConnection send the request as a POST. The answer is then read
		// byte by byte and decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int n; (n = in.read()) != -1;)
			out.write(n);
		return out.toString("UTF-8");
	}

	private HongbaoActivity open() {
		Intent i = new Intent().putExtra(HongbaoActivity.HALL_ID, 20001L).putExtra(HongbaoActivity.USER_ID, 10001L)
				.putExtra(HongbaoActivity.PWD, "secret");
		return Robolectric.buildActivity(HongbaoActivity.class, i).setup().get();
	}

	@Test
	public void postsTheEncryptedIdsAndFollowsThePageLinks() throws Exception {
		PostingWebView.url = null;
		HongbaoActivity page = open();
		assertEquals("https://hongbao.example/app/hongbao_mobile/index.php", PostingWebView.url);
		String body = new String(PostingWebView.body, "UTF-8");
		// Each encrypted value is checked only against letters, digits and percent escapes, and
		// pid must be 11.
		assertTrue(body, body.matches("hall_id=[A-Za-z0-9%]+&user_id=[A-Za-z0-9%]+&pwd=[A-Za-z0-9%]+&pid=11"));
		// the server decrypts them with its private key (the stand-in serves the page over plain HTTP)
		String html = post(PostingWebView.url.replace("https:", "http:"), PostingWebView.body);
		assertTrue(html, html.contains("hall_id=20001") && html.contains("user_id=10001") && html.contains("pwd ok"));

		WebView web = (WebView) page.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageStarted(web, "enter://RechargeCenter", null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(PiazzaValueCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("activityGroup", 0));
		assertTrue(!page.isFinishing());
		shadowOf(web).getWebViewClient().onPageStarted(web, "exit://", null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void offlineToasts() throws Exception {
		// The network flag is off before the page opens, so it must post nothing.
		Constant.isNetConnect = false;
		PostingWebView.url = null;
		open();
		// Runs the work posted during setup, so a post made there would also be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, PostingWebView.url);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
