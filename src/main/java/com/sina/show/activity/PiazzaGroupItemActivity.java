package com.sina.show.activity;

/** PiazzaActivityGroup中的页面. */
public abstract class PiazzaGroupItemActivity extends LivingGroupItemActivity {
}
