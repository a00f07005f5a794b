/*
 * Vertical pair of buttons: a toggle that shows or hides a single home button above it. Tapping
 * home collapses the menu and then calls one listener chosen by the global Constant.isGuest flag:
 * the guest listener for guests, otherwise the home-page listener.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sina.show.util.Constant;

/**
 * 菜单按钮，展开后有一项“首页”；游客点击时改为回调 GuestListener
 */
public class PathMenuView extends LinearLayout implements View.OnClickListener {
	private Button mBtnMenu, mBtnHome;
	private GuestListener mGuestListener;
	private HomepageLitener mHomepageLitener;

	public PathMenuView(Context context) {
		this(context, null);
	}

	public PathMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mBtnHome = new Button(context);
		mBtnHome.setText("首页");
		mBtnHome.setVisibility(GONE);
		mBtnHome.setOnClickListener(this);
		mBtnMenu = new Button(context);
		mBtnMenu.setText("+");
		mBtnMenu.setOnClickListener(this);
		// Home is added first, so it appears above the toggle when shown.
		addView(mBtnHome);
		addView(mBtnMenu);
	}

	public void setGuestListener(GuestListener l) {
		mGuestListener = l;
	}

	public void setHomepageLitener(HomepageLitener l) {
		mHomepageLitener = l;
	}

	public void closeMenu() {
		mBtnHome.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// The toggle only flips the home button's visibility and never reaches the listeners.
		if (v == mBtnMenu) {
			mBtnHome.setVisibility(mBtnHome.getVisibility() == VISIBLE ? GONE : VISIBLE);
			return;
		}
		// Clicks other than the toggle come from the home button, the other button registered with
		// this listener.
		closeMenu();
		if (Constant.isGuest) {
			if (mGuestListener != null) {
				mGuestListener.isGuest();
			}
		} else if (mHomepageLitener != null) {
			mHomepageLitener.isHome();
		}
	}

	public interface GuestListener {
		void isGuest();
	}

	public interface HomepageLitener {
		void isHome();
	}
}
