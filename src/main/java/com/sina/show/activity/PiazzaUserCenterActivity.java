/*
 * Shows a user's value center as a web page inside an activity group, and steers navigation around
 * its payment flow. loadUrl builds the index URL from the local user id and loads it, or posts
 * message 3 to show a network toast when offline. The WebViewClient reads payment results from
 * finished URLs to show toasts, leaves to the main page when the success page starts, and shows
 * the finish button away from the index. goBack(false) decides whether Back reloads the index,
 * steps back in web history or leaves, and goBack(true) returns to PiazzaMainActivity.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 广场--个人中心
 */

public class PiazzaUserCenterActivity extends PiazzaGroupItemActivity implements
		BaseInterface, View.OnClickListener {

	private static final String TAG = PiazzaUserCenterActivity.class.getSimpleName();

	private TextView mTxtTitleSmall, mTxtTitleBig;
	private Button mImgLeft, mBtnRight;
	private WebView mWeb;
	private ProgressBar mPrg;
	private LinearLayout mLinMain;
	private Context _context;
	private String mUrlIndex;
	private ProgressDialog _dialog;

	@Override
	public void clear() {

		// Only drops the dialog reference; the dialog is not dismissed here.
		_dialog = null;
	}

	@Override
	public void goBack() {

		// The no-argument form always leaves for the main page; the title's finish button and the
		// success page use it.
		goBack(true);
	}

	@Override
	public void initComponent() {

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.piazzausercenter_title);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setText(R.string.piazzavaluecenter_btn_finish);

		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {

				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				UtilLog.log(TAG, "onPageFinished" + url);
				mWeb.requestFocus();

				if (url.contains("app.example/phonepay.php?result=")) {

					// For "...?result=fail&user=-2", strState is ["result=fail","user=-2"] and
					// succValue is "fail"; user is then ["user","-2"], so the already-user toast
					// shows and the index reloads.
					String strucc = url.substring(url.indexOf("?") + 1);
					String strState[] = strucc.split("&");
					String succKey[] = strState[0].split("=");
					// A first pair without a value gives "", which falls to the failure checks.
					String succValue = succKey.length > 1 ? succKey[1].trim() : "";

					if (succValue.equals("succ")) {

						MobclickAgent.onEvent(_context, "onValueSuc");
						Toast.makeText(_context,
								R.string.piazzausercenter_str_suc,
								Toast.LENGTH_SHORT).show();

					} else {
						String user[] = strState.length > 1 ? strState[1].split("=") : new String[0];
						if (user.length > 1 && user[1].trim().equals("-2")) {
							Toast.makeText(_context,
									R.string.piazzausercenter_str_alreadyuser,
									Toast.LENGTH_SHORT).show();
							mWeb.loadUrl(mUrlIndex);

						} else {

							MobclickAgent.onEvent(_context, "onValueFail");
							Toast.makeText(_context,
									R.string.piazzausercenter_str_fail,
									Toast.LENGTH_SHORT).show();

						}
					}
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				UtilLog.log(TAG, "onPageStarted" + url);
				// The success page is not passed to super; the screen goes straight back to the
				// main page.
				if (url.equals("http://u.app.example/wiresucc.php")) {
					MobclickAgent.onEvent(_context, "onOtherValueSuc");
					goBack();

				} else {

					// The finish button appears on any page other than the index and hides on the
					// index itself.
					if (!url.equals(mUrlIndex)) {
						mBtnRight.setVisibility(View.VISIBLE);
					} else {
						mBtnRight.setVisibility(View.GONE);
					}

					// 执行滚动条动画
					if (!mPrg.isShown()) {
						mPrg.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// 载入进度
				UtilLog.log(TAG, "progress: " + progress);
				mPrg.setProgress(progress);
				// The bar is shown again in onPageStarted, so each new page restarts it.
				if (progress == 100) {
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});
		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);

		// Offline, the web area is swapped for the no-network layout; loadUrl then only posts
		// message 3.
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(
					View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initVars() {

		_context = this;
		if (getIntent().getExtras() != null) {

		}
	}

	@Override
	public void loadData() {
		loadUrl();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.frame_title_img_left:
			goBack(false);
			break;
		case R.id.frame_title_img_right:
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// Only the key-down part of Back is handled here; every other key event goes to the parent
		// activity of the group.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack(false);
		} else {
			bool = getParent().onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any showing dialog is dismissed before the message is handled.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void loadUrl() {

		if (Constant.isNetConnect) {

			// The user id fills %d, so getAiUserId must give an integer type; the result is kept
			// as mUrlIndex, the page the other checks compare against.
			mUrlIndex = String
					.format("http://vip.app.example/mobilelist.php?userid=%d&payform=%s",
							AppKernelManager.localUserInfo.getAiUserId(),
							"android");

			mWeb.loadUrl(mUrlIndex);

		} else {

			mHandler.sendEmptyMessage(3);
		}
	}

	private void goBack(boolean toMainPage) {

		if (toMainPage) {

			Intent intent = new Intent(_context, PiazzaMainActivity.class);
			intent.putExtra("bool", true);
			// Returns through the activity group to PiazzaMainActivity, with the "bool" extra set
			// to true.
			goBackForResult(intent, LivingActivityGroup.ID_LIVINGMAIN, true);

		} else {

			if (mWeb != null && mWeb.getUrl() != null
					&& !"".equals(mWeb.getUrl())) {

				String currentUrl = mWeb.getUrl();
				System.out.println("currentUrl: " + currentUrl);
				// On either cashier page, history is cleared before reloading the index, so later
				// Back presses do not step back into the payment pages.
				if (currentUrl.indexOf("alipay.com/cashier/wapcashier") != -1) {

					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);

				} else if (currentUrl.indexOf("www.mcashier.cn:8032") != -1) {

					mWeb.clearHistory();
					mWeb.loadUrl(mUrlIndex);

				} else if (currentUrl.indexOf(mUrlIndex) != -1) {

					goBack();

				} else {

					// Elsewhere Back follows web history, and leaves the screen only when there is
					// none left.
					if (mWeb.canGoBack()) {

						mWeb.goBack();
					} else {

						goBack();
					}
				}

			} else {

				// A missing or empty current URL also leaves for the main page.
				goBack();
			}
		}
	}

}
