/*
 * Base for pages shown inside LivingActivityGroup: it routes navigation through the parent group
 * and holds a link to the page that awaits a result. Each navigation call does nothing unless the
 * parent is a LivingActivityGroup. startIntent and startIntentForResult also require the intent's
 * explicit target to be a subclass of this class. goBackForResult delivers the intent to the
 * linked page before switching pages.
 */
package com.sina.show.activity;

import android.content.Intent;

public class LivingGroupItemActivity extends BaseActivity {
	/**
	 * 清除操作
	 */
	@Override
	public void clear() {

	}

	private LivingGroupItemActivity mActivityForResult;

	/**
	 * 退出
	 */
	@Override
	public void goBack() {

	}

	/**
	 * Always passes true for finish, whatever the argument, so the current page is destroyed.
	 */
	public void goBack(Intent intent, int currentIndex, boolean finish) {
		if (getParent() instanceof LivingActivityGroup) {
			((LivingActivityGroup) getParent()).startIntent(this, intent,
					currentIndex, true);
		}
	}

	/**
	 * 功能描述：用于返回时传参数
	 *
	 * @return void
	 */
	public void goBackForResult(Intent intent, int currentIndex, boolean finish) {
		if (getParent() instanceof LivingActivityGroup) {
			LivingGroupItemActivity myActivity = getmActivityForResult();
			if (myActivity != null) {
				// Passes 1 and -1 in the slots the group fills from onActivityResult's requestCode
				// and resultCode; -1 equals Activity.RESULT_OK.
				myActivity.handlerForResult(1, -1, intent);
			}
			((LivingActivityGroup) getParent()).startIntent(this, intent,
					currentIndex, finish);
		}
	}

	/**
	 * Empty by default; subclasses override it to receive data from the group's onActivityResult
	 * or from goBackForResult.
	 */
	public void handlerForResult(int resultCode, int resultFlag, Intent intent) {

		// Activity子类，如果需要处理回传结果，需要实现该方法
	}

	@Override
	public void initComponent() {

	}

	@Override
	public void initVars() {

	}

	@Override
	public void loadData() {

	}

	public LivingGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(
			LivingGroupItemActivity mActivityForResult) {
		this.mActivityForResult = mActivityForResult;
	}

	/**
	 * Returns the class named by the intent's explicit component, or null for an implicit intent
	 * or a class that cannot be loaded.
	 */
	private Class getTargetClass(Intent intent) {
		Class targetClass = null;
		try {

			if (intent.getComponent() != null) {
				targetClass = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return targetClass;
	}

	/**
	 * 功能描述：页面跳转
	 *
	 * @param intent
	 *            即将跳转到的intent
	 * @return void
	 */
	public void startIntent(Intent intent, int currentIndex, boolean finish) {
		// An intent whose target is not a LivingGroupItemActivity is ignored without any error.
		if (getTargetClass(intent) != null) {
			if (LivingGroupItemActivity.class
					.isAssignableFrom(getTargetClass(intent))) {
				if (getParent() instanceof LivingActivityGroup) {
					((LivingActivityGroup) getParent()).startIntent(this,
							intent, currentIndex, finish);
				}
			}
		}
	}

	/**
	 * 功能描述：页面跳转，用于返回时使用
	 * 
	 * @param intent
	 *            即将跳转到的intent
	 * @return void
	 */
	public void startIntentForResult(Intent intent, int currentIndex) {
		if (getTargetClass(intent) != null) {
			if (LivingGroupItemActivity.class
					.isAssignableFrom(getTargetClass(intent))) {
				if (getParent() instanceof LivingActivityGroup) {
					((LivingActivityGroup) getParent()).startIntentForResult(
							this, intent, currentIndex);
				}

			}
		}
	}
}
