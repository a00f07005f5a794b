/*
 * Home screen whose live logic covers the left menu's name label and the login state. On each
 * resume with no logged-in user, it starts a login task with the saved credentials. mHandler turns
 * the task's result codes into label text, a login screen, a toast or a forced logout. The back
 * key opens the logout confirmation instead of closing the screen.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilManager;

/** 首页：左侧菜单与主播列表（HomeListFragment） */
public class HomePageActivity extends BaseActivity {

	private TextView mTxtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming without a user, for example after code 111 cleared it, starts the saved-account
		// login again.
		if (AppKernelManager.localUserInfo == null) {
			TaskManager.userLoginTask(mHandler, UtilManager.getInstance()._utilSharedP.loadLoginInfo());
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Code 101 with obj "you" shows the tourist label; any other obj is shown as the
				// name.
				mTxtName.setText("you".equals(msg.obj) ? getString(R.string.base_str_tourist) : (String) msg.obj);
				break;
			case 103:
				mTxtName.setText(R.string.base_str_tourist);
				break;
			case 106:
				mTxtName.setText((String) msg.obj);
				break;
			case 102:
				// Opens the hall login with the name prefilled; request code 1 tags the result it
				// returns.
				Intent intent = new Intent(HomePageActivity.this, LivingLoginActivity.class);
				intent.putExtra("name", (String) msg.obj);
				startActivityForResult(intent, 1);
				break;
			case 105:
				Toast.makeText(HomePageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 111:
				// Logs out of the kernel and drops the local user, so the next onResume tries the
				// login again.
				AppKernelManager.jOBaseKernel.LogOut();
				AppKernelManager.localUserInfo = null;
				Toast.makeText(HomePageActivity.this, R.string.dialog_loding_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initVars() {
	}

	@Override
	public void initComponent() {
		mTxtName = (TextView) findViewById(R.id.left_menu_txt_name);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		// A fresh ProgressDialog is made each time, for use only if the user confirms.
		logoutHallDialog(this, new ProgressDialog(this));
	}
}
