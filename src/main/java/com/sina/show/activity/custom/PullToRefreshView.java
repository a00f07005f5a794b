/*
 * Vertical container that turns drags on its content into refresh requests. Child 0 is an internal
 * header label added in the constructor, and the content is child 1. Interception takes over a
 * vertical drag only when the content cannot scroll further that way; onTouchEvent then tracks
 * half the drag distance. A downward pull past 60 dp calls the header listener and blocks gestures
 * until onHeaderRefreshComplete. An upward pull past 60 dp calls the footer listener.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 竖向布局，内容在顶部时下拉回调 onHeaderRefresh，在底部时上拉回调 onFooterRefresh
 */
public class PullToRefreshView extends LinearLayout {
	private TextView mHeader;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	/**
	 * mThreshold is 60 dp in pixels and is also the header's fixed height.
	 */
	private int mTouchSlop, mThreshold;
	private float mDownY;
	private int mPull;// >0 下拉，<0 上拉
	private boolean mRefreshing;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		// 构造时加入，XML 中的子项排在其后
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private View content() {
		// Index 0 is the header, so the content is the second child. With no content, touches are
		// never intercepted.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View c = content();
		// While refreshing, gestures pass through to the content untouched.
		if (c == null || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A downward drag beyond the slop is taken only when the content cannot scroll up (it
			// is at its top); an upward drag only when it cannot scroll down.
			return dy > mTouchSlop && !c.canScrollVertically(-1) || dy < -mTouchSlop && !c.canScrollVertically(1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Returning true on DOWN keeps the rest of the gesture coming here when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Half the distance from the down point: a 300 px drag gives 150, which exceeds a 120
			// px threshold at density 2.
			mPull = (int) ((ev.getY() - mDownY) / 2);
			if (mPull > 0) {
				mHeader.setVisibility(VISIBLE);
				mHeader.setText(mPull > mThreshold ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull past the threshold starts the refresh and leaves the header showing;
			// otherwise the header is hidden and only an upward pull past the threshold reaches
			// the footer listener.
			if (mPull > mThreshold && mHeaderListener != null) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				mHeaderListener.onHeaderRefresh(this);
			} else {
				mHeader.setVisibility(GONE);
				if (mPull < -mThreshold && mFooterListener != null) {
					mFooterListener.onFooterRefresh(this);
				}
			}
			// Reset so the next gesture starts with no pull.
			mPull = 0;
			return true;
		}
		return false;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
