/*
 * Shows the splash screen while startup tasks run, then opens the main tab screen. onCreate sets
 * up fields and views. Each onResume starts four TaskManager tasks that are given mHandler, and it
 * restarts the progress timer. The handler places an advertising image taken either from a message
 * object or, on message 3, from the first locally stored record. The timer Runnable advances the
 * progress bar one step per 100 ms; at 100 it starts MainTabActivity and finishes this activity.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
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

import com.sina.show.R;
import com.sina.show.bin.InitBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilString;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：应用启动界面
 *
 */
public class AdvertisingActivity extends BaseActivity {

	private ImageView mImgAdvertising;

	private ImageView mImgLogo;

	private ProgressBar mBar;

	private Context _context;

	private UtilSharedP mUtilShare;

	private TranslateAnimation animation;

	private boolean isFirst;

	private DaoAdvertising daoAdvertising;

	private InfoAdvertisingImag infoImag;

	private int prolength = 0;

	/**
	 * Message codes 3, 190 and 191 are handled here; 190 and 191 take the same path.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates it, which is the
		// main thread here because it is created as a field of the activity.
		public void handleMessage(Message msg) {

			InfoAdvertisingImag obj = null;

			switch (msg.what) {
			// 网络失败，使用本地缓存的广告图
			case 3:
				// 首次离线时缓存为空
				infoImag = daoAdvertising.getAll().isEmpty() ? null : daoAdvertising.getAll().get(0);

				// When the stored list is empty, infoImag is null, so only the failure toast shows
				// and the image view keeps what the layout gives it.
				if (infoImag != null) {
					initBitmap(infoImag.getLogourl(), mImgAdvertising);

					mImgAdvertising.setAnimation(animation);
				}

				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 190:
				// msg.obj must be an InfoAdvertisingImag, or the cast throws ClassCastException; a
				// null object fails on getLogourl.
				obj = (InfoAdvertisingImag) msg.obj;
				initBitmap(obj.getLogourl(), mImgAdvertising);

				mImgAdvertising.setAnimation(animation);

				break;
			case 191:
				obj = (InfoAdvertisingImag) msg.obj;

				initBitmap(obj.getLogourl(), mImgAdvertising);

				mImgAdvertising.setAnimation(animation);

				break;
			}
		}
	};
	// 定时器
	Runnable runnable = new Runnable() {
		// This counter is reloaded from the bar on every tick, so the count really lives in mBar,
		// and a restarted timer continues from the bar's current progress.
		int prolength = 0;

		@Override
		public void run() {

			mBar.setVisibility(View.VISIBLE);
			// Example: the first run, posted at once, takes progress from 0 to 1. The 100th run
			// reaches 100 after 99 delays of 100 ms, about 9.9 seconds, and then opens the main
			// screen.
			prolength = mBar.getProgress() + 1;
			mBar.setProgress(prolength);

			if (prolength < 100) {
				mHandler.postDelayed(runnable, 100);
			} else {
				// The shared connectivity flag is read only when the bar is full, so the toast
				// reflects the state at that moment.
				if (!Constant.isNetConnect)
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(_context, MainTabActivity.class);
				_context.startActivity(intent);
				// finish removes the splash from the back stack, so Back on the main screen does
				// not return here.
				finish();

			}

		}
	};

	/**
	 * Copies the stream one byte at a time until read returns -1; an empty stream yields a
	 * zero-length array, and the input stream is left open for the caller.
	 */
	private byte[] inputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * Sets the default background first, then looks in the "/stage" cache for a bitmap keyed by
	 * the URL's last path segment. On a miss it starts an asynchronous load, and the callback sets
	 * the image only if the view's tag still holds the same URL, so a late result for an earlier
	 * URL is dropped. An empty URL leaves only the default background.
	 */
	private void initBitmap(String url, ImageView imageView) {

		// 默认背景图
		imageView.setBackgroundResource(R.drawable.advertising_default);

		if (!UtilString.isEmpty(url)) {
			imageView.setTag(url);
			Bitmap bitmap = UtilImage.getBitmap(
					url.substring(url.lastIndexOf("/") + 1), "/stage");
			if (bitmap == null) {
				UtilImage.getBitmap(url, "/stage",
						new UtilImage.ImageCallback() {
							public void imageLoaded(Bitmap bitmap, String url) {
								if (((String) imageView.getTag()).equals(url)
										&& (bitmap != null)) {

									imageView.setImageBitmap(bitmap);
								}
							}
						}, _context);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 清除操作
	 */
	@Override
	public void clear() {

	}

	/**
	 * 退出
	 */
	@Override
	public void goBack() {

		// Back on the splash screen opens logoutHallDialog with a fresh progress dialog.
		logoutHallDialog(_context, new ProgressDialog(_context));

	}

	@Override
	public void initComponent() {

		mImgAdvertising = (ImageView) findViewById(R.id.iv_app_advertisting_img);
		mImgLogo = (ImageView) findViewById(R.id.iv_app_advertisting_logoImg);
		mBar = (ProgressBar) findViewById(R.id.pgb_app_adverting_bar);

		// Slides the image from 500 pixels above its place down into it over 2000 ms; it plays
		// only once mHandler attaches it to the image view.
		animation = new TranslateAnimation(0, 0, -500, 0);
		animation.setDuration(2000);
		animation.setRepeatMode(Animation.REVERSE);

	}

	@Override
	public void initVars() {

		_context = this;

		daoAdvertising = new DaoAdvertising(_context);

		mUtilShare = new UtilSharedP(this);

		isFirst = mUtilShare.isFirstLogin();

		InitBin.initApp(_context);
	}

	@Override
	public void loadData() {

		// Called from every onResume, so these tasks start again each time the screen returns to
		// the front.
		TaskManager.parseMarketTask(mHandler);

		TaskManager.firstInstallTask(mHandler);

		TaskManager.checkUpdateTask(mHandler);

		TaskManager.loadDatasheet(mHandler);

		// 启动进度条定时器
		mHandler.removeCallbacks(runnable);
		// removeCallbacks first keeps a single timer chain; without it, each resume would add
		// another chain and the bar would advance faster.
		mHandler.post(runnable);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initVars runs before super.onCreate, so _context, the DAO and the preferences exist
		// before the base class runs. initComponent must follow setContentView, because
		// findViewById needs the inflated layout.
		initVars();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_advertising);
		MobclickAgent.onError(this);
		initComponent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rb = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			goBack();
			// Returning true consumes Back, so the default finish does not also run.
			rb = true;
			break;
		default:
			rb = super.onKeyDown(keyCode, event);
			break;
		}
		return rb;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

}
