/*
 * Shows the account just registered, with its email, nickname and user id taken from the
 * InfoLoginUserCache passed as the "info" extra, and lets the user log into the hall with it. The
 * title-bar right button and the data button both call loginHall with the id and password; they
 * differ only in the dialog text and the isClickData flag. When user info arrives, that flag
 * decides whether the profile data screen opens. A login timeout reaches mHandler, which dismisses
 * the dialog, logs out and toasts, while onUserInfo dismisses the dialog itself and leaves through
 * goBack. goBack shows the logout dialog when no local user exists, and otherwise returns
 * RESULT_OK with "isupdate" true.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;

// 新浪注册成功界面（全屏显示）

public class LivingRegistSucActivity extends BaseActivity implements
		BaseInterface, View.OnClickListener
{
	private static final String TAG = LivingRegistSucActivity.class
	.getSimpleName();
	
	/**
	 * One dialog is shared by both buttons. It is created on the first click and its message is
	 * replaced on every click.
	 */
	private ProgressDialog _dialog;
	
	/**
	 * The timeout code; the other codes in handleMessage (101, 104, 105, 106) are used as bare
	 * numbers.
	 */
	private static final int MSG_TIMEOUT = 12;

	private Context _context;

	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	
	private TextView mTxtNick; // 昵称
	private TextView mTxtId; // ID
	private TextView mTxtUserName;
	
	private Button mBtnData; // 立即履历
	
	private Button mBtnRight;
	
	private InfoLoginUserCache mInfoUser;
	
	/**
	 * Set before each loginHall call and read when user info arrives; true opens
	 * MoreSettingMyDataActivity before this screen closes.
	 */
	private boolean isClickData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_regist_suc);
		
		initVars();
		initComponent();
		loadData();
	
	}

	@Override
	public void initVars()
	{
		_context = this;
		
		// The "info" extra is required, because initComponent reads mInfoUser's fields without
		// checking for null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mInfoUser = (InfoLoginUserCache) extras
					.getSerializable("info");
		}
	}

	@Override
	public void initComponent()
	{
		if (!Constant.mIsBitmap)
		{
			findViewById(R.id.living_regist_suc_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.main_bg));
		}
		else
		{
			findViewById(R.id.living_regist_suc_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(
							R.drawable.main_bg, Constant.mImageSize, _context)));
		}

		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.livingregistsuc_title);

		// Clearing the background turns the right title button into plain black text for the login
		// action.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText(R.string.livingregistsuc_btn_login);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setTextColor(Color.BLACK);
		
		mTxtUserName = (TextView) findViewById(R.id.living_regist_suc_txt_username);
		mTxtNick = (TextView) findViewById(R.id.living_regist_suc_txt_nick);
		mTxtId = (TextView) findViewById(R.id.living_regist_suc_txt_id);
		
		mBtnData = (Button) findViewById(R.id.living_regist_suc_btn_data);   
		mBtnData.setOnClickListener(this);
		
		mTxtUserName.setText(mInfoUser.getEmail());
		mTxtNick.setText(mInfoUser.getApszNickName());
		mTxtId.setText("" + mInfoUser.getAiUserId());
	}

	@Override
	public void loadData()
	{
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frame_title_img_left:  
			goBack();
			break;
		// Login with the new account; isClickData is false, so after user info arrives the screen
		// only closes.
		case R.id.frame_title_img_right: // 立即登录大厅
			{	
				isClickData = false;
				if (_dialog == null) {
					_dialog = new ProgressDialog(this);
				}
				_dialog.setMessage(getString(R.string.dialog_loginroom_changeuser));
				_dialog.show();
				// 此用户登录
				BinManager.getInstance()._userHallBin.loginHall(_loginCallBack,
		    			"" + mInfoUser.getAiUserId(), mInfoUser.getPassword());
			}
			break;
		// Same login, but isClickData is true, so MoreSettingMyDataActivity is started with
		// activityGroup 2 before this screen finishes.
		case R.id.living_regist_suc_btn_data: // 立即履历
			{
				isClickData = true;
				if (_dialog == null) {
					_dialog = new ProgressDialog(this);
				}

				_dialog.setMessage(getString(R.string.dialog_loginroom_changeuserdata));
				_dialog.show();
				BinManager.getInstance()._userHallBin.loginHall(_loginCallBack,
		    			"" + mInfoUser.getAiUserId(), mInfoUser.getPassword());
			}
			break;
		}
	}

	@Override
	public void goBack() 
	{
		// A null local user means no login has completed yet; back then opens logoutHallDialog
		// instead of closing. Otherwise the caller receives isupdate true.
		if (AppKernelManager.localUserInfo == null) { // 尚未登录
			logoutHallDialog(_context, new ProgressDialog(_context));
		} else {
			clear();
			Intent intent = new Intent();
			intent.putExtra("isupdate", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void clear()
	{
	
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_DOWN calls goBack, and both actions are consumed so the default back
		// handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	private Handler mHandler = new Handler()
	{ 	
		@Override
		public void handleMessage(Message msg)
		{
			// Every message closes the dialog first, whatever the outcome.
			if (_dialog != null && _dialog.isShowing())
			{
				_dialog.dismiss();
			}

			Bundle data = msg.getData();
			switch (msg.what)
			{
			// On timeout the kernel is logged out and a toast is shown; the dialog was already
			// dismissed above.
			case MSG_TIMEOUT:
				if (AppKernelManager.localUserInfo == null) {
					
				} else { 
			
				}
				AppKernelManager.jOBaseKernel.LogOut();
				Toast.makeText(_context, R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();

				break;
				
			case 101: // 网络失败
				// Dropping any queued MSG_TIMEOUT stops a later timeout from logging out after
				// this outcome has been reported.
				mHandler.removeMessages(MSG_TIMEOUT);
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 106: // 获取用户信息
			{
				UtilLog.log(TAG, "zc MSG_LOGIN_GETUSERINFO");
				
				mHandler.removeMessages(MSG_TIMEOUT);

				// 友盟添加标签ZhuBoShangMai，利于统计
				if (Constant.isPhshAnchor)
				{
					((BaseActivity) _context).umengAddTag(mHandler,
							"ZhuBoShangMai", 1);
				}
				
				// The data screen is started before goBack finishes this activity, so it opens on
				// top of the caller.
				if (isClickData) {
					Intent intent =  new Intent(_context, MoreSettingMyDataActivity.class);
					intent.putExtra("activityGroup", 2);
					startActivity(intent);
				}
				
				clear();
				goBack();
				
				// loginRoom runs after goBack because finish() does not stop the rest of this
				// method.
				if (MyApplication.isNotify) {
					// 进入房间
					loginRoom();
				}
			}
				break;
			case 105:  // 失败	
			{	
				mHandler.removeMessages(MSG_TIMEOUT);
			
				if (AppKernelManager.localUserInfo == null) {
			
				}
				
				// msg.obj must hold the failure text as a String.
				Toast.makeText(_context, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
				break;	
				
			case 104:
			{
				UtilLog.log(TAG, "zc MSG_LOGIN_SUC_USER"); // 登录成功
				mHandler.removeMessages(MSG_TIMEOUT);
			}
			break;
		}
	}
	};
	
	/**
	 * onLogTimeOut hands off to mHandler and onUserInfo acts directly; the remaining methods have
	 * empty bodies.
	 */
	private UserHallBin.OnLoginCallBack _loginCallBack = new UserHallBin.OnLoginCallBack() {

		@Override
		public void onLoginFail() {
		}

		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew) {
		}

		@Override
		public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count) {
		}

		@Override
		public void onNetFail() { // 网络无链接
		}

		@Override
		public void onLogTimeOut() { // 登录超时
			// The timeout is routed through mHandler, so the dialog dismissal, logout and toast
			// all happen in handleMessage.
			mHandler.sendEmptyMessage(MSG_TIMEOUT);
		} 

		@Override
		public void onLogSuc(byte mbyResult, long miUserId, String macReason, byte isNew) { // 账号验证成功
		}

		// Same steps as handler case 106: close the dialog, clear the timeout, tag anchors, open the
		// data screen if asked, then goBack() and possibly loginRoom(). Change both together.
		@Override
		public void onUserInfo(long aiUserId, String apszNickName,
				int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
				int mwBirthdayYear, byte mbyBirthdayMonth,
				byte mbyBirthdayDay, byte mbyCountry, String macProvince,
				String macCity, String macUserIntro, String macUserEmotion,
				String macUserBloodType) {
			
			UtilLog.log(TAG, "zc MSG_LOGIN_GETUSERINFO");
			// Removing the timeout first means a timeout message already in the queue cannot log
			// out the user who just logged in.
			mHandler.removeMessages(MSG_TIMEOUT);
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			// 友盟添加标签ZhuBoShangMai，利于统计
			if (Constant.isPhshAnchor)
			{
				((BaseActivity) _context).umengAddTag(mHandler,
						"ZhuBoShangMai", 1);
			}
			
			if (isClickData) {
				Intent intent =  new Intent(_context, MoreSettingMyDataActivity.class);
				intent.putExtra("activityGroup", 2);
				startActivity(intent);
			}
			
			clear();
			goBack();

			if (MyApplication.isNotify) {
				// 进入房间
				loginRoom();
			}
		}

	};
	
}
