/*
 * Expandable list that draws a centered gray hint text over its rows until removeMask is called.
 * After that it draws as a plain list.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** 展开分组前在列表上方画一行提示，removeMask 后不再画 */
public class MyExpandableListView extends ExpandableListView {
	private boolean mShowMask = true;
	private Paint mPaint;

	public MyExpandableListView(Context context) {
		this(context, null);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 16 scaled pixels, converted with scaledDensity so it follows the user's
		// font scale.
		mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void removeMask() {
		// Only the first call redraws; later calls do nothing.
		if (mShowMask) {
			mShowMask = false;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The hint is drawn after the children so it sits on top. Its baseline is at two thirds of
		// the height, so a 600 px view puts it at 400.
		super.dispatchDraw(canvas);
		if (mShowMask) {
			canvas.drawText("点击分组查看房间", getWidth() / 2, getHeight() * 2 / 3, mPaint);
		}
	}
}
