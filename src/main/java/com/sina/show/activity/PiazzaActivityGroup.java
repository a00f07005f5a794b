/*
 * Group whose first page is PiazzaMainActivity. It is started under the key livinggroup plus
 * ID_LIVINGMAIN, and its window becomes the group content.
 */
package com.sina.show.activity;

import android.content.Intent;

/** 广场页面组: 首页为PiazzaMainActivity. */
public class PiazzaActivityGroup extends LivingActivityGroup {

	@Override
	public void initComponent() {
		Intent intent = new Intent(this, PiazzaMainActivity.class);
		_group.setContentView(_group.getLocalActivityManager()
				.startActivity("livinggroup" + ID_LIVINGMAIN, intent)
				.getDecorView());
	}
}
