/*
 * Home list adapter. Position 0 is the ad header view supplied through setActivityView, and each
 * later position is one anchor class row. Positions are shifted by one, so row p shows class p -
 * 1. A class row shows the class name, which sends 1002 with the class when clicked. It also shows
 * up to three anchor cells filled by AnchorsListAdapter.bindAnchor, which send 1001.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;

import java.util.List;

/**
 * 首页列表：第一行是广告栏，之后每个分类一行（分类名 + 最多 3 位主播）。
 * 点分类名发 1002（obj 分类），点主播发 1001（obj 主播）
 */
public class HomePageListAdapter extends AdpBase<InfoAnchorClass> {
	private static final int MAX_ANCHOR = 3;
	private Handler mHandler;
	/**
	 * Header for position 0; it is not recycled, because it has its own view type.
	 */
	private View mActivityView;

	public HomePageListAdapter(Context context, List<InfoAnchorClass> data, Handler handler) {
		super(context, data);
		mHandler = handler;
	}

	public void setActivityView(View view) {
		mActivityView = view;
	}

	@Override
	public int getCount() {
		// The header counts even when the list is null or empty, so the count is at least 1.
		return 1 + (mData == null ? 0 : mData.size());
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mData.get(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With two view types, a convertView handed in for a class row is itself a class row,
		// never the header.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// Before setActivityView is called, the header is an empty placeholder view.
			return mActivityView != null ? mActivityView : new View(mContext);
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_anchor_class, null);
		}
		final InfoAnchorClass iac = mData.get(position - 1);
		TextView name = (TextView) convertView.findViewById(R.id.item_class_name);
		name.setText(iac.getmClassName());
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(1002, iac).sendToTarget();
			}
		});
		LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.item_class_anchors);
		// A recycled row still holds the previous class's cells, so they are cleared before new
		// ones are added.
		lin.removeAllViews();
		List<InfoAnchor> anchors = iac.getInfoAnchor();
		// With 5 anchors only the first 3 are shown; a null list shows none.
		for (int i = 0; anchors != null && i < anchors.size() && i < MAX_ANCHOR; i++) {
			View cell = inflater.inflate(R.layout.item_anchor, lin, false);
			AnchorsListAdapter.bindAnchor(mContext, cell, anchors.get(i), mHandler);
			// Width 0 with weight 1 splits the row evenly among the cells that were added.
			lin.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return convertView;
	}
}
