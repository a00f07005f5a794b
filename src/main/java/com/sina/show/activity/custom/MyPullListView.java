/*
 * ListView with a pull-down header and a tap-to-load footer. The header is a zero-height container
 * whose height grows by half the finger's downward travel while the list is at the top. Releasing
 * beyond the threshold calls onRefresh and holds the header at threshold height until stopRefresh
 * collapses it. The footer exists only after setPullLoadEnable(true) and calls onLoadMore on tap.
 * mRefreshing and mLoading keep each request from firing twice.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class MyPullListView extends ListView {
	private static final String TXT_PULL = "下拉刷新";
	private static final String TXT_READY = "松开刷新";
	private static final String TXT_REFRESHING = "正在刷新...";
	private static final String TXT_MORE = "加载更多";
	private static final String TXT_LOADING = "正在加载...";

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent, mFooterView;
	private TextView mHeaderHint, mHeaderTime, mFooter;
	private int mThreshold;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mPullRefresh = true, mRefreshing, mLoading;

	public MyPullListView(Context context) {
		this(context, null);
	}

	public MyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Refresh threshold of 60 dp in pixels, for example 120 px at density 2. A quarter of it
		// is also used as the footer padding.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(TXT_PULL);
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// Starts at height 0, so the header occupies list row 0 but is invisible; setHeaderHeight
		// changes only this inner view.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header row does not act as an item.
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooter.setText(TXT_MORE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a load is in progress or when no listener is set.
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooter.setText(TXT_LOADING);
					mListener.onLoadMore();
				}
			}
		});
		mFooterView.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// 不加载更多时不留底部项，最后一行就是最后一条数据
		if (enable && getFooterViewsCount() == 0) {
			// The footer is added only when the list has no footer yet, so enabling it repeatedly
			// does not add it twice.
			addFooterView(mFooterView, null, false);
		} else if (!enable) {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(TXT_PULL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(TXT_MORE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	private void setHeaderHeight(int h) {
		// Negative heights clamp to 0. The existing layout params object is changed in place, and
		// requestLayout applies the change.
		mHeaderHeight = h < 0 ? 0 : h;
		mHeaderContent.getLayoutParams().height = mHeaderHeight;
		mHeaderContent.requestLayout();
	}

	/** 在顶部：头部可见，或头部高 0 未排出而第一行顶到上边 */
	private boolean isTop() {
		int first = getFirstVisiblePosition();
		// Position 0 is the header. When the header has height 0 the list may report row 1 as
		// first, so that case counts as the top only if the first child is not above the top
		// padding.
		return first == 0 || first == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 when this view saw no DOWN, for example when a child handled it. The
			// first MOVE then gives a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows on a downward drag, or on any drag once it is already open, so
			// dragging back up shrinks it toward 0.
			if (mPullRefresh && !mRefreshing && isTop()
					&& (mHeaderHeight > 0 || dy > 0)) {
				// Uses half the finger travel: a 100 px drag adds 50 px of header.
				setHeaderHeight(mHeaderHeight + (int) (dy / 2));
				mHeaderHint.setText(mHeaderHeight > mThreshold ? TXT_READY : TXT_PULL);
				// Keeps the list pinned to the header while the header is resized.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release with the header open either starts a refresh above the threshold or
			// collapses the header; without a listener it always collapses.
			if (!mRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight > mThreshold && mListener != null) {
					mRefreshing = true;
					mHeaderHint.setText(TXT_REFRESHING);
					setHeaderHeight(mThreshold);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event is passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
