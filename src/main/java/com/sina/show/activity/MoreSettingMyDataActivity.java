/*
 * Title-only screen; PlainPageActivity shows the moresettingmydata_title string.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 我的资料.
 */
public class MoreSettingMyDataActivity extends PlainPageActivity {

	public MoreSettingMyDataActivity() {
		super(R.string.moresettingmydata_title);
	}
}
