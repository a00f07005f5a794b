/*
 * Shows how many kilobytes of picture, audio and video data were used today and this month, read
 * from counters on Constant once when the view is built. The back key and the left title button
 * both go through goBack, which clears the dialog field and finishes the activity.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSharedP;

/**
 * 无WIFI时多媒体流量显示页面.
 * 
 * 
 */
public class MoreSetting3GActivity extends MoreSettingGroupItemActivity
		implements BaseInterface, View.OnClickListener {

	private static final String TXT_SUF = "KB";

	private static final String TAG = MoreSetting3GActivity.class
			.getSimpleName();

	private Context _context;

	// title.
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	// data
	private TextView mTxtPicDay;
	private TextView mTxtPicMonth;
	private TextView mTxtAudioDay;
	private TextView mTxtAudioMonth;
	private TextView mTxtVideoDay;
	private TextView mTxtVideoMonth;
	private TextView mTxtDayAll;
	private TextView mTxtMonthAll;
	// progress bar.
	private ProgressDialog _dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_3g);
		initVars();
		initComponent();
		loadData();
		new UtilSharedP(_context).get3G();
	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {
		// title.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.moresetting_3g_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.app_bg));
		} else {
			findViewById(R.id.moresetting_3g_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(
							R.drawable.app_bg, Constant.mImageSize, _context)));
		}
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.moresetting3g_title);
		mImgLeft.setOnClickListener(this);
		// Only the left title button gets a listener and is made visible. The right button is
		// looked up but left as the layout defines it.
		mImgLeft.setVisibility(View.VISIBLE);

		// others
		mTxtPicDay = (TextView) findViewById(R.id.more_setting_3g_txt_pic_today);
		mTxtPicMonth = (TextView) findViewById(R.id.more_setting_3g_txt_pic_month);
		mTxtAudioDay = (TextView) findViewById(R.id.more_setting_3g_txt_audio_today);
		mTxtAudioMonth = (TextView) findViewById(R.id.more_setting_3g_txt_audio_month);
		mTxtVideoDay = (TextView) findViewById(R.id.more_setting_3g_txt_video_today);
		mTxtVideoMonth = (TextView) findViewById(R.id.more_setting_3g_txt_video_month);
		mTxtDayAll = (TextView) findViewById(R.id.more_setting_3g_txt_video_today_all);
		mTxtMonthAll = (TextView) findViewById(R.id.more_setting_3g_txt_video_month_all);
		
		// Values are set once here, so counters that change while the screen is open are not shown
		// until it is rebuilt.
		mTxtPicDay.setText(Constant.pic_today / 1024 + TXT_SUF);
		mTxtPicMonth.setText(Constant.pic_month / 1024 + TXT_SUF);
		mTxtAudioDay.setText(Constant.audio_today / 1024 + TXT_SUF);
		mTxtAudioMonth.setText(Constant.audio_month / 1024 + TXT_SUF);
		mTxtVideoDay.setText(Constant.video_today / 1024 + TXT_SUF);
		mTxtVideoMonth.setText(Constant.video_month / 1024 + TXT_SUF);
		// Totals add the three per-category quotients instead of dividing the summed bytes. With
		// integer counters of 1500 bytes each, the total reads 3KB (1+1+1), not 4KB.
		mTxtDayAll.setText((Constant.pic_today / 1024
				+ Constant.audio_today / 1024 + Constant.video_today / 1024)
				+ TXT_SUF);
		mTxtMonthAll
				.setText((Constant.pic_month / 1024
						+ Constant.audio_month / 1024 + Constant.video_month / 1024)
						+ TXT_SUF);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void clear() {
		_dialog = null;

	}

	@Override
	public void goBack() {
		// clear drops the dialog reference before finish closes the activity.
		clear();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message first closes _dialog if it is showing; only what 3 then toasts the
			// network-failure message.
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
		};
	};

}
