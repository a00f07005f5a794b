// 活动中心网页: 在 WebView 中打开 extra "url".
package com.sina.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.R;

public class PiazzaActivityCenterWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		WebView web = (WebView) findViewById(R.id.web_page_web);
		// The default client keeps link clicks inside this WebView instead of passing them to a
		// browser.
		web.setWebViewClient(new WebViewClient());
		// BaseActivity.enterHGame(int) passes a game.php page in this extra.
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
