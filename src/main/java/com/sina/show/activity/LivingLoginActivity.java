/*
 * Hall login form. The fields are prefilled from the name and password extras, and the login
 * button sends both to UserHallBin.loginHall. Each failure path shows a toast and leaves the form
 * open for another try. Success saves the credentials, broadcasts a user change and finishes with
 * RESULT_OK and isupdate true. The user value and user info callbacks do nothing.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.util.UtilManager;

/** 大厅登录：用户名（号码）与密码；成功后保存帐号并返回 "isupdate" */
public class LivingLoginActivity extends Activity implements View.OnClickListener {

	private EditText mEdtName, mEdtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_login);
		mEdtName = (EditText) findViewById(R.id.living_login_edt_name);
		mEdtPassword = (EditText) findViewById(R.id.living_login_edt_password);
		mEdtName.setText(getIntent().getStringExtra("name"));
		mEdtPassword.setText(getIntent().getStringExtra("password"));
		findViewById(R.id.living_login_btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once per click and captured as finals, so the success callback saves exactly the
		// values that were sent.
		final String name = mEdtName.getText().toString();
		final String password = mEdtPassword.getText().toString();
		BinManager.getInstance()._userHallBin.loginHall(new UserHallBin.OnLoginCallBack() {
			public void onLoginFail() {
				fail(getString(R.string.living_login_fail));
			}

			// A wrong password shows the server's reason text as it was received.
			public void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew) {
				fail(macReason);
			}

			public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count) {
			}

			public void onNetFail() {
				fail(getString(R.string.msg_net_fail));
			}

			public void onLogTimeOut() {
				fail(getString(R.string.dialog_loding_timeout));
			}

			public void onLogSuc(byte mbyResult, long miUserId, String macReason, byte isNew) {
				UtilManager.getInstance()._utilSharedP.saveLoginInfo(name, password);
				// Tells any registered receivers that the logged-in user changed, before this
				// screen closes.
				sendBroadcast(new Intent("com.sina.show.broadcast.changeuser"));
				setResult(RESULT_OK, new Intent().putExtra("isupdate", true));
				finish();
			}

			public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex,
					int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
					byte mbyCountry, String macProvince, String macCity, String macUserIntro,
					String macUserEmotion, String macUserBloodType) {
			}
		}, name, password);
	}

	private void fail(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
	}
}
