/*
 * Hosts the live-show pages as child activities in one window through the LocalActivityManager,
 * each registered under "livinggroup" plus a page index. currentIndex records the page on screen.
 * startIntent and startIntentForResult swap the content view and update that index, and
 * startIntent can destroy the previous page. Key and touch events go to the current child, except
 * Back on the main page, which is passed up to the parent activity. onActivityResult hands results
 * to the current child's handlerForResult.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.show.R;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

public class LivingActivityGroup extends ActivityGroup {

	private static final String TAG = LivingActivityGroup.class.getSimpleName();

	private Context _context;

	private final String STR_PRE = "livinggroup";

	public ActivityGroup _group;

	/**
	 * Index of the page on screen; it starts at ID_LIVINGMAIN and builds the id of the page to
	 * destroy when navigating away.
	 */
	private int currentIndex;

	/**
	 * Page indices are appended to STR_PRE to form child ids, so ID_LIVINGMAIN gives
	 * "livinggroup1".
	 */
	public static final int ID_LIVINGMAIN = 1;

	public static final int ID_LIVINGROOM_LIST = 2;

	/**
	 * Plays the exit animation on ac's whole window and the enter animation on the incoming
	 * content view.
	 */
	private void setAnimation(Activity ac, View contentView) {
		Animation outAnim = AnimationUtils.loadAnimation(ac,
				R.anim.translucent_exit);
		ac.getWindow().getDecorView().startAnimation(outAnim);
		Animation inAnim = AnimationUtils.loadAnimation(ac,
				R.anim.translucent_enter);
		contentView.startAnimation(inAnim);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// 主页面的返回键由本组处理，其余按键交给当前Activity
		boolean handled = true;
		// Back on the main page acts only on ACTION_DOWN; its ACTION_UP returns true and is
		// consumed. On any other page, both the down and up events of every key go to the child's
		// onKeyDown.
		if (currentIndex == ID_LIVINGMAIN
				&& KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				handled = onKeyDown(event.getKeyCode(), event);
			}
		} else {
			handled = getCurrentActivity().onKeyDown(event.getKeyCode(), event);
		}
		return handled;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("activityGroup dispatch touch event");

		// Falls back to the group's own handling when there is no current child.
		return getCurrentActivity() == null ? super.dispatchTouchEvent(ev)
				: getCurrentActivity().dispatchTouchEvent(ev);
	}

	/**
	 * @description 初始化Activitygroup的组件以及接收intent
	 */
	public void initComponent() {
		// Relies on initVars having set currentIndex, so the main page is registered as
		// "livinggroup1".
		Intent intent = new Intent(this, LivingMainActivity.class);
		View rootView = _group.getLocalActivityManager()
				.startActivity(STR_PRE + currentIndex, intent).getDecorView();
		_group.setContentView(rootView);
	}

	/**
	 * 功能描述：初始化变量
	 * 
	 * @return void
	 */
	public void initVars() {

		_context = this;

		_group = this;

		currentIndex = ID_LIVINGMAIN;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The current child must be a LivingGroupItemActivity, or the cast below throws.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("LivingActivityGroup onActivityResult");
		((LivingGroupItemActivity) getCurrentActivity()).handlerForResult(
				requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.log(TAG, "======LivingActivityGroup onCreate=============");
		initVars();
		initComponent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilLog.log(TAG, "======LivingActivityGroup onDestroy=============");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back from the main page is handed to the activity hosting this group.
			return getParent().onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilLog.log(TAG, "======LivingActivityGroup onPause=============");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.log(TAG, "======LivingActivityGroup onResume=============");
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.log(TAG, "======LivingActivityGroup onStop=============");
	}

	/**
	 * 功能描述：页面跳转
	 * 
	 * @param ac
	 *            当前Activity
	 * @param intent
	 *            即将跳转到的intent
	 * @return void
	 */
	public void startIntent(Activity ac, Intent intent, int currentIndex,
			boolean finish) {
		View rootView = _group.getLocalActivityManager()
				.startActivity(STR_PRE + currentIndex, intent).getDecorView();
		_group.setContentView(rootView);
		// Focus moves to the new page so that key events reach it.
		rootView.setFocusable(true);
		rootView.requestFocusFromTouch();
		rootView.requestFocus();
		// destroy reads this.currentIndex before it is updated, so it targets the page being left.
		// Example: going from 1 to 2 with finish shows "livinggroup2" and destroys "livinggroup1".
		// If the old and new indices are equal, the id passed is the one just shown.
		if (finish) {
			UtilManager.getInstance()._utilPhone.destroy(STR_PRE
					+ this.currentIndex, _group.getLocalActivityManager());
		}
		this.currentIndex = currentIndex;
	}

	/**
	 * 功能描述：页面跳转，用于返回时使用
	 * 
	 * @param ac
	 *            当前Activity
	 * @param intent
	 *            即将跳转到的intent
	 * @return void
	 */
	public void startIntentForResult(Activity ac, Intent intent,
			int currentIndex) {
		// The extra marks the page as opened for a result; the previous page is not destroyed, so
		// it can still receive that result.
		intent.putExtra("resultCode", 1);
		View rootView = _group.getLocalActivityManager()
				.startActivity(STR_PRE + currentIndex, intent).getDecorView();
		_group.setContentView(rootView);
		this.currentIndex = currentIndex;
		Activity newPage = getCurrentActivity();
		UtilLog.log(TAG, newPage.toString());
		// Links the new page back to ac, so its goBackForResult can call ac's handlerForResult. ac
		// must be a LivingGroupItemActivity whenever the new page is one.
		if (newPage instanceof LivingGroupItemActivity) {
			((LivingGroupItemActivity) newPage)
					.setmActivityForResult((LivingGroupItemActivity) ac);
		}

	}
}
