/*
 * Title-only screen; PlainPageActivity shows the piazzamain_title string.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 广场首页.
 */
public class PiazzaMainActivity extends PlainPageActivity {

	public PiazzaMainActivity() {
		super(R.string.piazzamain_title);
	}
}
