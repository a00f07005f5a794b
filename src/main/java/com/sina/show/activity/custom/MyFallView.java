/*
 * Vertically scrolling grid of user tiles in three equal-width columns. Callers append users with
 * initData and then call redraw, which rebuilds every tile from the accumulated list and deals
 * item i to column i mod 3. Each tile shows a placeholder image, replaced by a cached or
 * asynchronously loaded bitmap, above a one-line nickname, and reports clicks through the
 * listener. Scroll changes report reaching the top or the bottom to the same listener.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoHotUser;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 热门用户瀑布流：按列排放头像和昵称，点击回调 onImageClicked
 */
public class MyFallView extends ScrollView {
	/**
	 * Number of columns. The constructor, clear and redraw all loop over this many children of
	 * mLinColumns.
	 */
	private static final int COLUMN = 3;
	private LinearLayout mLinColumns;
	private ArrayList<InfoHotUser> mData = new ArrayList<InfoHotUser>();
	private MyFallViewEventListener mListener;

	public MyFallView(Context context) {
		this(context, null);
	}

	public MyFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinColumns = new LinearLayout(context);
		mLinColumns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN; i++) {
			LinearLayout col = new LinearLayout(context);
			col.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives each column an equal third of the row.
			mLinColumns.addView(col, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mLinColumns, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnMyFallViewEventListener(MyFallViewEventListener l) {
		mListener = l;
	}

	public void initData(InfoHotUser info) {
		// Only records the item; nothing appears until redraw is called.
		mData.add(info);
	}

	public void clear() {
		mData.clear();
		// Clears both the views and the data, so a following redraw shows nothing until new users
		// are added.
		for (int i = 0; i < COLUMN; i++) {
			((ViewGroup) mLinColumns.getChildAt(i)).removeAllViews();
		}
	}

	/** 依次放入各列 */
	public void redraw() {
		for (int i = 0; i < COLUMN; i++) {
			((ViewGroup) mLinColumns.getChildAt(i)).removeAllViews();
		}
		// Round-robin placement that ignores tile heights. With 7 users the columns get items
		// {0,3,6}, {1,4} and {2,5}.
		for (int i = 0; i < mData.size(); i++) {
			((ViewGroup) mLinColumns.getChildAt(i % COLUMN)).addView(createItem(mData.get(i)));
		}
	}

	private View createItem(final InfoHotUser info) {
		Context ctx = getContext();
		LinearLayout item = new LinearLayout(ctx);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(4, 4, 4, 4);
		final ImageView iv = new ImageView(ctx);
		iv.setAdjustViewBounds(true);
		// The placeholder stays when the url is empty or neither load yields a bitmap.
		iv.setImageResource(R.drawable.default_room_pic);
		String url = info.getPicUrl();
		if (!UtilString.isEmpty(url)) {
			// Tries the synchronous lookup first. Only a null result starts the asynchronous load,
			// whose callback updates this tile's ImageView.
			Bitmap bmp = UtilImage.getBitmap(url, "/photo");
			if (bmp != null) {
				iv.setImageBitmap(bmp);
			} else {
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
					public void imageLoaded(Bitmap b, String imageUrl) {
						if (b != null) {
							iv.setImageBitmap(b);
						}
					}
				}, ctx);
			}
		}
		TextView txt = new TextView(ctx);
		txt.setSingleLine(true);
		txt.setText(info.getNickName());
		item.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		item.addView(txt);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onImageClicked(info);
				}
			}
		});
		return item;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Ignores changes where t is unchanged, such as horizontal ones, and does nothing without
		// a listener.
		if (mListener == null || t == oldt) {
			return;
		}
		if (t <= 0) {
			mListener.onMyFallViewToTop();
		} else if (t + getHeight() >= mLinColumns.getHeight()) {
			mListener.onMyFallViewToBottom();
		}
	}

	public interface MyFallViewEventListener {
		void onMyFallViewToTop();

		void onMyFallViewToBottom();

		void onImageClicked(InfoHotUser info);
	}
}
