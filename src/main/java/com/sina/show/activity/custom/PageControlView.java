/*
 * Draws one dot per page of a bound CusScrollLayout, white for the current page and gray for the
 * rest. Binding stores this view in the layout's mPageControl so that page changes invalidate it.
 * Size and drawing read the layout's child count and current page each time.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 页码指示：每页一个点，当前页为白色 */
public class PageControlView extends View {
	private CusScrollLayout mScrollLayout;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void bindScrollViewGroup(CusScrollLayout scrollLayout) {
		mScrollLayout = scrollLayout;
		scrollLayout.mPageControl = this;
		// Remeasures because the desired width depends on the bound layout's page count.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mScrollLayout == null ? 0 : mScrollLayout.getChildCount();
		// The desired width is 14 dp per page plus one extra slot, and the height is 20 dp. Five
		// pages at density 2 ask for 168 x 40 px, subject to the parent's specs.
		setMeasuredDimension(resolveSize((int) ((count + 1) * 14 * mDensity), widthMeasureSpec),
				resolveSize((int) (20 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mScrollLayout == null) {
			return;
		}
		int count = mScrollLayout.getChildCount();
		float gap = 14 * mDensity, r = 4 * mDensity;
		// Centers the row: the first dot is at (width - (count-1)*gap)/2. A 168 px view with 5
		// dots and a 28 px gap puts it at 28.
		float x = (getWidth() - (count - 1) * gap) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mScrollLayout.getCurScreen() ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * gap, y, r, mPaint);
		}
	}
}
