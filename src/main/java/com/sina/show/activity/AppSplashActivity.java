/*
 * Shows a splash screen with an advertising image, then opens the home page. onCreate runs
 * initVars, then the layout and initComponent; each onResume calls loadData, which starts
 * background tasks that report to mHandler by message code. The handler picks an image for
 * mImgAdvertising and attaches the slide-in animation; when that animation ends, the listener
 * posts runnable, which fills the progress bar and then starts HomePageActivity and finishes this
 * screen. The first-login flag read in initVars decides whether the home page gets the "bool"
 * extra.
 */
package com.sina.show.activity;

import java.util.List;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qihoo.gamead.QihooAdAgent;
import com.sina.show.R;
import com.sina.show.bin.InitBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilString;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class AppSplashActivity extends BaseActivity {

	private static final String TAG=AppSplashActivity.class.getSimpleName();
	
	private Context _context;
	private ProgressBar mBar;
	private int prolength = 0;
	private UtilSharedP mUtilShare;
	private boolean isFirst;
	private ImageView mImgLogo, mImgAdvertising;
	private DaoAdvertising daoAdvertising;
	private InfoAdvertisingImag infoImag;
	private TranslateAnimation animation;
	private IWXAPI wxAPI;
	boolean earnedPoints = false;

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

		// Back does not simply leave the splash; it opens the logout dialog with a fresh
		// ProgressDialog.
		logoutHallDialog(_context, new ProgressDialog(_context));
	}

	@Override
	public void initComponent() {

		mImgAdvertising = (ImageView) findViewById(R.id.iv_app_advertisting_img);
		mImgAdvertising.setBackgroundResource(R.drawable.advertising_default);
		mBar = (ProgressBar) this.findViewById(R.id.pgb_app_adverting_bar);

		// Slides the image down from 500 pixels above its place over one second; its end is what
		// starts the progress run.
		animation = new TranslateAnimation(0, 0, -500, 0);
		animation.setDuration(1000);
		animation.setRepeatMode(Animation.REVERSE);
		// mAnimationListener must already exist here, which is why onCreate calls initVars before
		// initComponent.
		animation.setAnimationListener(mAnimationListener);

	}

	private Animation.AnimationListener mAnimationListener;

	@Override
	public void initVars() {
		_context = this;

		InitBin.initApp(_context);
		daoAdvertising = new DaoAdvertising(_context);
		mUtilShare = new UtilSharedP(this);
		isFirst = mUtilShare.isFirstLogin();
		InitBin.initApp(_context);

		QihooAdAgent.init(_context);
		isShowSlidingMenu(false);

		mAnimationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.post(runnable);
			}

		};
	}

	@Override
	public void loadData() {

		// These tasks post their results to mHandler, whose cases 3, 190 and 191 choose the image;
		// they start again on every onResume.
		TaskManager.parseMarketTask(mHandler);
		TaskManager.firstInstallTask(mHandler);
		TaskManager.checkUpdateTask(mHandler);
		TaskManager.loadDatasheet(mHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate so _context and the animation listener are ready before
		// initComponent needs them.
		initVars();
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.app_advertising);
		initComponent();
		regToWX();
		new FeedbackAgent(_context).sync();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and reports handled; any other key goes to the default handling.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 拉取图片
	 */
	@SuppressWarnings("unused")
	private void initBitmap(String urlImg, final ImageView iv) {

		// The default drawable stays as the background, so an empty URL or a failed load still
		// shows something.
		iv.setBackgroundResource(R.drawable.advertising_default);
		if (!UtilString.isEmpty(urlImg)) {

			// The tag records which URL the view is waiting for, so a late callback for an older
			// URL is ignored.
			iv.setTag(urlImg);
			// The cache lookup uses only the part after the last '/', so "a/b/x.png" is looked up
			// as "x.png" under "/stage".
			Bitmap bitmap = UtilImage.getBitmap(
					urlImg.substring(urlImg.lastIndexOf("/") + 1), "/stage");
			if (bitmap == null) {
				UtilImage.getBitmap(urlImg, "/stage",
						new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bit,
									String imagePath) {
								// Sets the bitmap only if the view still waits for this same path
								// and the load returned an image.
								if (((String) iv.getTag()).equals(imagePath)) {
									if (bit != null) {

										iv.setImageBitmap(bit);
									}
								}
							}
						}, _context);

			} else {
				iv.setImageBitmap(bitmap);
			}
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Uses the first stored advertising record if one exists, else keeps the default
			// image, and warns that the network failed.
			case 3: // 拉取默认图片
				List<InfoAdvertisingImag> list = daoAdvertising.getAll();
				infoImag = list.isEmpty() ? null : list.get(0);
				if (infoImag != null) {
					initBitmap(infoImag.getLogourl(), mImgAdvertising);
				}
				mImgAdvertising.setAnimation(animation);
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();

				break;
			case 190:
				// Both 190 and 191 carry the image record in msg.obj and are handled the same way.
				InfoAdvertisingImag imgInfo = (InfoAdvertisingImag) msg.obj;

				initBitmap(imgInfo.getLogourl(), mImgAdvertising);
				mImgAdvertising.setAnimation(animation);

				break;
			case 191:
				InfoAdvertisingImag imgInfo2 = (InfoAdvertisingImag) msg.obj;

				initBitmap(imgInfo2.getLogourl(), mImgAdvertising);
				mImgAdvertising.setAnimation(animation);
				break;
			default:
				break;
			}
		}
	};

	Runnable runnable = new Runnable() {

		int prolength = 0;

		@Override
		public void run() {

			mBar.setVisibility(View.VISIBLE);
			// The count is read back from the bar on each run, so the bar holds the state; at +2
			// every 30 ms it takes 50 steps, about 1.5 seconds, from 0 to 100.
			prolength = mBar.getProgress() + 2;
			mBar.setProgress(prolength);

			if (prolength < 100) {
				mHandler.postDelayed(runnable, 30);
			} else {

				if (!Constant.isNetConnect) {

					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();

				}

				// On a first login the flag is stored before leaving, so later launches take the
				// else branch without the extra.
				if (isFirst) {
					mUtilShare.setFirstLogin();
					Intent intent = new Intent(_context, HomePageActivity.class);
					intent.putExtra("bool", true);
					_context.startActivity(intent);
				} else {
					Intent intent = new Intent(_context, HomePageActivity.class);
					_context.startActivity(intent);
				}
				AppSplashActivity.this.finish();
			}
		} // end run

	}; // end Runnable

	private void regToWX() {

		wxAPI = WXAPIFactory.createWXAPI(_context, "YOUR_WX_APP_ID");
		wxAPI.registerApp("YOUR_WX_APP_ID");
	}


	
	String displayText = "";
	private void updateTextInUI(final String displayText) {
		this.displayText = displayText;
		System.out.println("updateTextInUI==========================" + displayText);

	}

}
