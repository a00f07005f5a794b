/*
 * Shows a full-screen registration web page inside a WebView, under a title bar whose left button
 * closes the screen. onCreate runs initVars, initComponent and loadData in that order. The context
 * set first is needed to load the background, and the WebView must be configured before loadUrl
 * runs. When Constant.isNetConnect is false, the page area is swapped for a no-network panel, and
 * loadUrl posts message 3 to mHandler instead of loading, which shows a short toast. The back key
 * and the left button both end in goBack, which calls the empty clear and then finishes.
 */
package com.sina.show.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;

// 新浪ID注册界面（全屏显示）

public class LivingRegistDocActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener
{
	private static final String TAG = LivingRegistDocActivity.class
			.getSimpleName();

	/**
	 * Fed by the chrome client's onProgressChanged and hidden at 100. It is looked up after the
	 * chrome client is registered, which works because progress callbacks only start once loadData
	 * requests the page.
	 */
	private ProgressBar mPrg; // 进度条

	private WebView mWeb;

	private Context _context;

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	private Button mImgLeft;
	private Button mBtnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_valuecenter_web);
		
		initVars();
		initComponent();
		loadData();
	
	}

	@Override
	public void initVars()
	{
		_context = this;
	}

	@Override
	public void initComponent()
	{
		// Both branches set the same main_bg background; Constant.mIsBitmap only picks the loading
		// route, and the bitmap route also passes Constant.mImageSize.
		if (!Constant.mIsBitmap)
		{
			findViewById(R.id.living_registdoc_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.main_bg));
		}
		else
		{
			findViewById(R.id.living_registdoc_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(
							R.drawable.main_bg, Constant.mImageSize, _context)));
		}

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);

		mTxtTitleBig.setText(R.string.livingregistdoc_title);
		mImgLeft.setOnClickListener(this);

		mImgLeft.setVisibility(View.VISIBLE);

		mWeb = (WebView) findViewById(R.id.piazza_valuecenter_web);
		mWeb.getSettings().setJavaScriptEnabled(true); // 可用JS
		mWeb.getSettings().setSupportZoom(true); // 可以缩放
		// No cache means each visit fetches the page from the network again.
		mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		// A wide viewport together with overview mode makes the page start zoomed out to the
		// screen width.
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);

		// Every override only logs and defers to super, so loading behaviour stays the default.
		// Because a client is set, returning super's value keeps followed links inside this
		// WebView.
		mWeb.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				UtilLog.log(TAG, "onPageStarted" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				UtilLog.log(TAG, "onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url)
			{
				UtilLog.log(TAG, "onLoadResource" + url);
				super.onLoadResource(view, url);
			}
		});

		mWeb.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				UtilLog.log(TAG, "progress: " + progress);
				mPrg.setProgress(progress);

				// INVISIBLE rather than GONE keeps the bar's space in the layout, and nothing here
				// shows it again.
				if (progress == 100)
				{
					mPrg.setVisibility(View.INVISIBLE);
				}
			}
		});

		mPrg = (ProgressBar) findViewById(R.id.piazza_valuecenter_prg);
		
		// The network flag is read once at creation; if it changes later, this screen does not
		// switch panels.
		if (!Constant.isNetConnect) {
			findViewById(R.id.piazza_valuecenter_web_lin_main).setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData()
	{
		loadUrl();
	}

	private void loadUrl()
	{
		// This is the same flag as in initComponent. When offline, no request is made, and the
		// queued message makes the toast appear after onCreate has returned.
		if (Constant.isNetConnect) { // 有网的情况
			mWeb.loadUrl("https://passport.demo-site.example/tk.php?con=2");	
		} else { // 无网情况
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	@Override
	public void goBack()
	{
		clear();
		finish();
	}
	
	@Override
	public void clear()
	{
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Both the down and up events of BACK are consumed, but goBack runs only on down, so one
		// press closes the screen once; the back key never steps through web history.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * Only what 3 is handled; any other code is ignored.
	 */
	private Handler mHandler = new Handler()
	{ 	
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 3: // 无网络
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
	
	
}
