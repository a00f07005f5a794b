/*
 * Gallery subclass that adds only a public field, mPointCount, which callers read and set;
 * otherwise it behaves as the stock Gallery.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 首页广告画廊，mPointCount 为广告数 */
public class MyGallery extends Gallery {
	public int mPointCount;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
