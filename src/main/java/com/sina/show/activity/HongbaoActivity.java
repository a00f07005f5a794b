package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * 红包WebView
 */
public class HongbaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These keys name the Intent extras read in initVars and are reused as the form field names in
	 * the POST body built by loadUrl.
	 */
	public static String HALL_ID = "hall_id" ;
	public static String USER_ID = "user_id" ;
	public static String PWD = "pwd" ;

	private final String TAG = "HongbaoActivity" ;

	// 退出URL的标致
	private final String FLAG_EXIT = "exit://" ;
	// 充值标记 enter://RechargeCenter
	private final String FLAG_OTHER = "enter://" ;
	private final String FLAG_VALUE = "RechargeCenter" ;

	private WebView mWebView ;
	private Context _context ;

	private String mUserID ;
	private String mHallID ;
	private String mPwd ;

	/**
	 * Accumulated by loadUrl as key=value pairs joined with &, then sent as UTF-8 bytes.
	 */
	private String postData = "" ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_main_hongbao);

		// The order matters: initVars fills the encoded fields that loadUrl puts in the body, and
		// initComponent must find the WebView before initWebView configures it.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void initVars() {
		_context = this ;
		
		Intent intent = getIntent();
		// getLongExtra falls back to 0 when the extra is absent, so a missing id is encrypted as
		// the string "0"; URL-encoding keeps the result usable as a form value.
		mHallID = URLEncoder.encode(UtilSina.rsaEncryption(String.valueOf(intent.getLongExtra(HALL_ID, 0))));
		mUserID = URLEncoder.encode(UtilSina.rsaEncryption(String.valueOf(intent.getLongExtra(USER_ID, 0))));
		mPwd = URLEncoder.encode(UtilSina.rsaEncryption(intent.getStringExtra(PWD)));
	}

	@Override
	public void initComponent() {
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void loadData() {
		initWebView();
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		finish();
	}

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.log(TAG, "shouldOverrideUrlLoading 加载url: " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@SuppressWarnings("static-access")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG, "onPageStarted 加载url: " + url);

				if(FLAG_EXIT.equals(url)){
					goBack();
				} else if(url.startsWith(FLAG_OTHER) && url.contains(FLAG_VALUE)){

					// The custom-scheme navigation is halted and the WebView steps back to its
					// previous page before the recharge screen opens over it.
					view.stopLoading();
					view.goBack();

					Intent intent = new Intent(_context , PiazzaValueCenterActivity.class) ;
					intent.putExtra("activityGroup", 2) ;
					startActivity(intent);
				}else{
					UtilLog.log(TAG, "onPageStarted: super");
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG, "onPageFinished 加载url: " + url);
				super.onPageFinished(view, url);
			}
		});

		loadUrl();
	}

	private void webviewGoBack() {
		if (mWebView.canGoBack())
			mWebView.goBack();
	}

	private void loadUrl() {
		// Connectivity is read once from the shared Constant flag when the page is first
		// requested.
		if (Constant.isNetConnect) {
			postData += HALL_ID+"=" + mHallID;
			postData += "&"+USER_ID+"=" + mUserID;
			postData += "&"+PWD+"=" + mPwd;
			// The finished body has the form hall_id=<enc>&user_id=<enc>&pwd=<enc>&pid=11.
			postData += "&pid=11";
			mWebView.postUrl("https://hongbao.example/app/hongbao_mobile/index.php", EncodingUtils.getBytes(postData, "utf-8")); 
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}



	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any progress dialog still showing is dismissed before the message is handled,
			// whatever its code.
			if(_dialog != null && _dialog.isShowing()){
				_dialog.dismiss() ;
			}

			switch (msg.what) {
			// This case matches the sendEmptyMessage(3) call in loadUrl.
			case 3:	// 网络不可用
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


}
