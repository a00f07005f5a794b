/*
 * Title-only screen; PlainPageActivity shows the piazzavaluecenter_title string.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 充值中心.
 */
public class PiazzaValueCenterActivity extends PlainPageActivity {

	public PiazzaValueCenterActivity() {
		super(R.string.piazzavaluecenter_title);
	}
}
