package com.sina.show.activity;

/** MoreSettingActivityGroup中的页面. */
public abstract class MoreSettingGroupItemActivity extends LivingGroupItemActivity {
}
