/*
 * Gallery adapter for the ad banner that loops. It reports a very large count and maps each
 * position onto the list by modulo, so the ads repeat in order.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sina.show.R;
import com.sina.show.info.InfoActivity;

import java.util.ArrayList;

/** 首页广告画廊：循环播放，位置对列表长度取模 */
public class AdpGalleryPiazzaMain extends AdpBase<InfoActivity> {

	public AdpGalleryPiazzaMain(Context context, ArrayList<InfoActivity> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		// An empty list gives no items; otherwise Integer.MAX_VALUE positions let the gallery keep
		// scrolling.
		return mData.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
		return mData.get(position % mData.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The gallery only hands back views this method created, so the cast holds.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setImage(mContext, iv, mData.get(position % mData.size()).getPicUrl(), "/stage",
				R.drawable.piazza_main_gly_default);
		return iv;
	}
}
