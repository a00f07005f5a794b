/*
 * Shared base for the list adapters. It keeps the context and the caller's list by reference,
 * counts a null list as empty, and provides setImage for loading pictures into image views that
 * may be recycled.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.List;

/** 适配器的公共部分：上下文、按引用保存的列表（可为 null）、图片加载 */
public abstract class AdpBase<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;

	public AdpBase(Context context, List<T> data) {
		mContext = context;
		// Kept by reference, so changes the caller makes to the list show after
		// notifyDataSetChanged.
		mData = data;
	}

	public void setData(List<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 先放默认图，有缓存直接显示，否则下载后按 tag 核对再显示 */
	static void setImage(Context ctx, final ImageView iv, String url, String dir, int def) {
		// The default image is set first, so a recycled view never shows the previous row's
		// picture while loading.
		iv.setImageResource(def);
		// The tag records which url this view wants now; the async callback checks it.
		iv.setTag(url);
		if (UtilString.isEmpty(url)) {
			return;
		}
		// Looks up the cache with the same url and dir; a hit is shown at once and skips the
		// download.
		Bitmap bmp = UtilImage.getBitmap(url, dir);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			return;
		}
		UtilImage.getBitmap(url, dir, new UtilImage.ImageCallback() {
			public void imageLoaded(Bitmap b, String imageUrl) {
				// If the view was reused for another url in the meantime, the tag no longer
				// matches and the late bitmap is dropped.
				if (b != null && imageUrl != null && imageUrl.equals(iv.getTag())) {
					iv.setImageBitmap(b);
				}
			}
		}, ctx);
	}
}
