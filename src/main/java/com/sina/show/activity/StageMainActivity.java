/*
 * Passes the stage title resource to PlainPageActivity and adds nothing else of its own.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 舞台.
 */
public class StageMainActivity extends PlainPageActivity {

	public StageMainActivity() {
		super(R.string.stagemain_title);
	}
}
