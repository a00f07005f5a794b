// 网银/支付宝支付页: 把订单参数 POST 到支付页 (计费: 这里不付任何钱).
package com.sina.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.show.R;
import com.sina.show.util.Constant;

public class MalllWangYinAndZhiFuBaoWebActivity extends Activity {

	/**
	 * Pay page that the order parameters are posted to.
	 */
	private static final String PAY_URL = Constant.BASE_URL + "mall_pay.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		WebView web = (WebView) findViewById(R.id.web_page_web);
		web.setWebViewClient(new WebViewClient());
		// The caller passes the order query string under the Constant.MallWangYinAndZhiFuBaoStr
		// key.
		String query = getIntent().getStringExtra(Constant.MallWangYinAndZhiFuBaoStr);
		// The string is sent as the POST body in the platform default charset. The WebViewClient
		// keeps redirects inside this view.
		web.postUrl(PAY_URL, query.getBytes());
	}
}
