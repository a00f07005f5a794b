/*
 * Hosts the three bottom tabs (live, square, more) in a TabHost whose pages are activity groups,
 * switches them from a RadioGroup, and runs the app-update check. onCreate calls initVars,
 * initComponent and loadData in that order. initVars builds the UtilUpdate helper around mHandler,
 * and loadData registers a receiver and may schedule checkUpdate. checkUpdate's dialog leads to
 * goUpdate, which either starts UpdateService in the background or, for a forced update, shows
 * mustUpdate's progress dialog fed by mHandler messages. The back key, the forced-update cancel
 * button and download failures all end in the same logout task.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.controller.TaskManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilUpdate;

import java.util.Date;

/**
 * 程序启动后主界面的布局.
 * 
 */
public class MainTabActivity extends TabActivity implements BaseInterface,
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = MainTabActivity.class.getSimpleName();

	/**
	 * Tab indices must match the order in which initTabHost adds the tabs: living first, piazza
	 * second, more third.
	 */
	private final static int TAB_LIVING = 0;
	private final static int TAB_PIAZZA = 1;
	private final static int TAB_MORE = 2;
	// 要切换的按钮.
	private RadioGroup mRadioGroup;
	private RadioButton mRdoLiving;//直播.
	private RadioButton mRdoPiazza;//广场.
	private RadioButton mRdoMore;//更多.
	private TabHost mTabHost;
	private int mCurrentIndex;//当前页面的索引.
	private Context _context;
	/**
	 * Set only by goUpdate's optional-update branch; cancle treats a non-null value as the sign
	 * that the service was started and bound.
	 */
	private Intent service;
	private ProgressBar bar;
	private TextView tv;
	private UtilSharedP mUtilShare;
	private boolean isFirst;
	private ImageView guideImageView;
	private UpdateService mService;
	private UtilUpdate mUitlUpdate;
	private ChangeUserBroadcast mBroadcast;
	private FrameLayout mFrameLayoutMain;
	/**
	 * Forced-update progress dialog created in mustUpdate. Its cancel button and mHandler's
	 * failure cases dismiss it before calling exitApp.
	 */
	public AlertDialog pd;

	/**
	 * mService is non-null only between connect and disconnect.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder passed in to be an UpdateService.ServiceBinder,
			// otherwise it throws ClassCastException.
			System.out.println("UpdateService onServiceConnected");
			// 返回一个UpdateService对象
			mService = ((UpdateService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("UpdateService onServiceDisconnected");
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilLog.log(TAG, "mainTabactivity ondestroy");
		// Android throws IllegalArgumentException when a receiver is unregistered twice, and
		// cancle may already have unregistered it and nulled the field, hence the null check.
		if (mBroadcast != null) unregisterReceiver(mBroadcast);
	}

	@Override
	public void initVars() {

		_context = this;
		mCurrentIndex = TAB_LIVING;
		// isFirst is read once here and decides whether initComponent adds the guide overlay.
		mUtilShare = new UtilSharedP(this);
		isFirst = mUtilShare.isFirstLivingMain();
		if (this.getIntent().getExtras() != null) {
		}
		// mHandler is a field initializer, so it already exists when UtilUpdate receives it here;
		// download progress and errors come back through it.
		mUitlUpdate = new UtilUpdate(_context, mHandler);
	}


	@Override
	public void initComponent() {
		// 引导页控件
		mFrameLayoutMain = (FrameLayout) findViewById(R.id.fl_living_main_guide);
		// The overlay is added only on a first visit. Tapping it stores the flag, so later
		// launches skip it, and hides it for this session.
		if (isFirst) {
			guideImageView = new ImageView(_context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			guideImageView.setLayoutParams(params);
			guideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImageView
					.setImageResource(R.drawable.living_main_guide_img);
			mFrameLayoutMain.addView(guideImageView);
			guideImageView.setVisibility(View.VISIBLE);
			guideImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUtilShare.setFirstLivingMain();
					guideImageView.setVisibility(View.GONE);
				}
			});
			
		}
		mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		// 底部导航.
		mRdoLiving = (RadioButton) findViewById(R.id.main_tab_rdo_living);
		mRdoPiazza = (RadioButton) findViewById(R.id.main_tab_rdo_piazza);
		mRdoMore = (RadioButton) findViewById(R.id.main_tab_rdo_more);
		initTabHost();
	}

	@Override
	public void loadData() {
		mBroadcast = new ChangeUserBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.show.broadcast.changeuser");
		filter.addAction("com.sina.show.broadcast.update");
		registerReceiver(mBroadcast, filter);
		long last_date = UtilManager.getInstance()._utilSharedP
				.getUpdateTime();
		long date = new Date().getTime();
		// 距上次提示超过3小时才检查更新.
		if ((date - last_date) > 10800000L) {
			// Example: a last prompt stored 4 hours ago gives a gap of 14400000 ms, which is over
			// the limit, so checkUpdate is posted to run 1500 ms later on mHandler. One stored 2
			// hours ago gives 7200000 and nothing is scheduled.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					checkUpdate();
				}
			}, 1500);

		}
		
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press so the activity does not finish. Leaving goes only through the
		// confirm dialog: its positive button shows a progress dialog and starts the logout task,
		// while its negative button just closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new AlertDialog.Builder(_context)
					.setMessage(getString(R.string.base_logout_msg))
					.setNegativeButton(R.string.base_logout_cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(R.string.base_logout_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ProgressDialog progressDialog = 
											new ProgressDialog(_context);
									progressDialog.setIndeterminate(true);
									progressDialog.setMessage(getString(R.string.base_logout_prg));
									progressDialog.show();
									TaskManager.userLogoutTask(true);
								}
							}).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initTabHost() {
		mTabHost = this.getTabHost();
		// Indicators are left empty; switching is driven by the RadioGroup through
		// onCheckedChanged.
		mTabHost.addTab(mTabHost
				.newTabSpec("tab my")
				.setIndicator("")
				.setContent(
						new Intent(MainTabActivity.this,
						LivingActivityGroup.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab piazza")
				.setIndicator("")
				.setContent(
						new Intent(MainTabActivity.this,
						PiazzaActivityGroup.class)));
		mTabHost.addTab(mTabHost.newTabSpec("tab more").setIndicator("")
				.setContent(
						new Intent(MainTabActivity.this,
						MoreSettingActivityGroup.class)));
		mTabHost.setCurrentTab(mCurrentIndex);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unrecognised id leaves mCurrentIndex unchanged, so the current tab is simply selected
		// again.
		switch (checkedId) {
		case R.id.main_tab_rdo_living:
			mCurrentIndex = TAB_LIVING;
			break;
		case R.id.main_tab_rdo_piazza:
			mCurrentIndex = TAB_PIAZZA;
			break;
		case R.id.main_tab_rdo_more:
			mCurrentIndex = TAB_MORE;
			break;
		default:
			break;
		}
		mTabHost.setCurrentTab(mCurrentIndex);
	}

	/**
	 * Constant.updateType drives both this method and checkUpdate. Only 3 and 4 act; every other
	 * value returns without doing anything.
	 */
	private void goUpdate() {
		switch (Constant.updateType) {
		case 3:
			// 可选升级: 后台服务下载.
			service = new Intent(_context, UpdateService.class);
			// Bound through the application context, so cancle must unbind through that same
			// context. Calling startService as well keeps the service running independently of the
			// binding.
			getApplicationContext().bindService(service, sConnection,
					BIND_AUTO_CREATE);
			startService(service);
			break;
		case 4:
			// 强制升级: 前台显示下载进度.
			mustUpdate();
			break;
		default:
			// do nothing;
			break;
		}

	}

	/**
	 * bar and tv are assigned only here, and mHandler's progress case dereferences them, so
	 * progress messages must arrive only after this method has run. The dialog cannot be closed by
	 * back or outside touch, and its one button exits the app.
	 */
	private void mustUpdate() {

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		LayoutInflater factotry = LayoutInflater.from(_context);
		View view = factotry.inflate(R.layout.update_progressbar, null);
		bar = (ProgressBar) view
				.findViewById(R.id.update_progressbar_pb);
		tv = (TextView) view
				.findViewById(R.id.update_progressbar_tv);
		tv.setText("0%");
		Button mBtnCancel = (Button) view
				.findViewById(R.id.update_progressbar_btn);
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pd != null)pd.dismiss();
				exitApp();
			}
		});
		pd = builder.create();
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setView(view);
		pd.show();
		// The download starts only after the dialog is shown, so mHandler's progress and failure
		// messages find it in place.
		mUitlUpdate.down(Constant.updateURL);
	}

	/**
	 * Unbinds whenever goUpdate bound the service, connected or not.
	 */
	public void cancle() {
		UtilLog.log(TAG, "mainTabactivity cancle");
		if (service != null) {
			stopService(service);
			getApplicationContext().unbindService(sConnection);
		}
		if (mBroadcast != null) unregisterReceiver(mBroadcast);
		mBroadcast = null;
		mUitlUpdate.clear();
	}

	private void checkUpdate() {

		// The dialog cannot be cancelled, so the user must press a button. Example: updateType 3
		// offers "update now" and "next time", and the latter stores the current time so
		// loadData's three-hour gate holds off the next prompt. Type 4 pairs "update now" with an
		// exit button, 0 or 1 return before anything is shown, and any other type shows only
		// "update now", which goUpdate then ignores.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(R.string.tab_str_update_msg)
				.setCancelable(false)
				.setNegativeButton(R.string.tab_str_update_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// An update already in progress only shows a toast and starts
								// nothing new.
								if (Constant.isUpdating) {
									Toast.makeText(
											_context,
											R.string.tab_str_update_already,
											Toast.LENGTH_SHORT).show();
								} else {
									// A failed createdFolder is reported with tab_str_update_full.
									// On success, /apk is passed to deleteDir and then goUpdate
									// runs.
									if (!UtilFile.createdFolder("/apk")) {
										Toast.makeText(_context,
												R.string.tab_str_update_full,
												Toast.LENGTH_SHORT).show();
									} else {
										UtilFile.deleteDir("/apk");
										if (dialog != null)
											dialog.dismiss();
										goUpdate();
									}
								}
							}
						});
		// A null or blank updateStr leaves the dialog with only its title.
		if (!(Constant.updateStr == null || Constant.updateStr.trim().equals(
				""))) {
			builder.setMessage(Constant.updateStr);
		}
		// 根据升级类型进行选择.
		switch (Constant.updateType) {
		case 0:
		case 1:
			return;
		case 3:
			builder.setPositiveButton(R.string.tab_str_update_next,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							UtilManager.getInstance()._utilSharedP.setUpdateTime();
						}
					});
			break;
		case 4:
			builder.setPositiveButton(R.string.tab_str_update_out,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (dialog != null)
								dialog.dismiss();
							exitApp();
						}
					});
			break;
		default:
			// do nothing;
			break;
		}

		builder.create().show();
	}
	
	/**
	 * Shows a progress dialog that back and outside touches cannot close, then starts the same
	 * logout task as the back-key dialog.
	 */
	private void exitApp(){
		ProgressDialog progressDialog = 
				new ProgressDialog(_context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.base_logout_prg));
		progressDialog.show();
		TaskManager.userLogoutTask(true);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 3 carries a percentage in arg1; for example, arg1 42 sets the bar to 42 and the
			// label to "42%". Cases 4 and 7 each show their own toast, close the progress dialog
			// and exit the app.
			switch (msg.what) {
			case 3:
				bar.setProgress(msg.arg1);
				tv.setText(msg.arg1 + "%");
				if (!mUitlUpdate.isRunning) {
				}
				break;
			case 4:
				Toast.makeText(_context, R.string.tab_str_update_full,
						Toast.LENGTH_SHORT).show();
				if(pd != null)pd.dismiss();
				exitApp();
				break;
			case 7:
				Toast.makeText(_context, R.string.tab_str_update_downfail,
						Toast.LENGTH_SHORT).show();
				if(pd != null)pd.dismiss();
				exitApp();
				break;
			default:
				break;
			}
		}
	};

	private class ChangeUserBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Checking the living button also fires onCheckedChanged, which selects the same tab
			// again.
			if (action.equals("com.sina.show.broadcast.changeuser")) {
				mCurrentIndex = TAB_LIVING;
				mTabHost.setCurrentTab(mCurrentIndex);
				mRadioGroup.check(R.id.main_tab_rdo_living);
			} else if (action.equals("com.sina.show.broadcast.update")) {
				// This path calls checkUpdate directly, bypassing the three-hour gate in loadData.
				checkUpdate();
			}
		}
	}
}
