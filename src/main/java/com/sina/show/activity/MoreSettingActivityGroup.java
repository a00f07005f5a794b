/*
 * Group whose first page is MoreSetting3GActivity. It is started under the key livinggroup plus
 * ID_LIVINGMAIN, and its window becomes the group content.
 */
package com.sina.show.activity;

import android.content.Intent;

/** 更多页面组: 首页为MoreSetting3GActivity. */
public class MoreSettingActivityGroup extends LivingActivityGroup {

	@Override
	public void initComponent() {
		Intent intent = new Intent(this, MoreSetting3GActivity.class);
		_group.setContentView(_group.getLocalActivityManager()
				.startActivity("livinggroup" + ID_LIVINGMAIN, intent)
				.getDecorView());
	}
}
