/*
 * Screen that inflates plain_page and sets its title from the string id that a subclass passes to
 * the constructor.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sina.show.R;

/**
 * 只显示标题的页面, 返回键结束.
 */
public class PlainPageActivity extends Activity {

	private final int mTitleId;

	/**
	 * Each subclass needs a public no-argument constructor that calls this, because the system
	 * creates activities through that constructor.
	 */
	protected PlainPageActivity(int titleId) {
		mTitleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_page);
		((TextView) findViewById(R.id.plain_page_title)).setText(mTitleId);
	}
}
