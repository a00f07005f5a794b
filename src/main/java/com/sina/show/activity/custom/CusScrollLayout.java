/*
 * Lays out its children side by side as full-width pages and moves between them by touch.
 * onMeasure gives every child exactly the container's size, and onLayout places child i at i times
 * the width. Drags scroll the content directly. On release, snapToScreen picks a page from the
 * fling velocity or the nearest position and animates there through the Scroller, which
 * computeScroll advances frame by frame. mCurScreen is shared with a bound PageControlView, which
 * is redrawn, and the listener notified, only when the page actually changes.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局：拖动后按速度或位置停到一页，换页时回调 onScreenChange
 */
public class CusScrollLayout extends ViewGroup {
	/**
	 * Fling speed in pixels per second (velocity is computed per 1000 ms). A release faster than
	 * this turns one page whatever the position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastX, mDownX;
	private OnScreenChangeListener_ext mListener;
	/** 跟随翻页的页码指示 */
	PageControlView mPageControl;

	public CusScrollLayout(Context context) {
		this(context, null);
	}

	public CusScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener_ext l) {
		mListener = l;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*w to (i+1)*w. With w = 480, child 2 covers 960..1440, so
			// scrollX 960 shows page 2.
			child.layout(i * w, 0, (i + 1) * w, b - t);
		}
		// After a size change this re-aligns to the current page at the new width, so a rotation
		// does not leave half a page showing.
		if (changed) {
			scrollTo(mCurScreen * w, 0);
		}
	}

	/** 滚到第 whichScreen 页 */
	public void snapToScreen(int whichScreen) {
		// Clamps the target to 0..childCount-1. With no children the max wins and the target is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the pixel distance, so a 480 px move takes 480 ms; dx of 0
		// gives a zero-length animation.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener and the indicator only hear about real page changes; snapping back to the
		// same page only animates.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mListener != null) {
				mListener.onScreenChange(whichScreen);
			}
			if (mPageControl != null) {
				mPageControl.invalidate();
			}
		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs. Each frame scrolls and requests another redraw
		// until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture from the children once horizontal travel from the down point
			// exceeds the touch slop; vertical travel is not considered.
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, so the drag continues from the
			// current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left (x decreasing) gives a positive delta and scrolls toward
			// higher pages.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float v = mVelocityTracker.getXVelocity();
			// Positive x velocity is a rightward fling, which goes to the previous page. The
			// bounds checks stop a fling at either end from leaving the range; such a fling falls
			// through to the nearest-page case.
			if (v > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (v < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Guards against division by zero before layout. (scrollX + w/2)/w rounds to the
				// nearest page: scrollX 300 with w 480 gives (300+240)/480 = 1.
				int w = Math.max(getWidth(), 1);
				snapToScreen((getScrollX() + w / 2) / w);
			}
			// Recycles the tracker at the end of each gesture; the next event obtains a fresh one
			// at the top of this method.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Always consumes the event, so the later moves of the same gesture reach this view.
		return true;
	}

	public interface OnScreenChangeListener_ext {
		void onScreenChange(int currentIndex);
	}
}
