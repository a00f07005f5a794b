/*
 * Supplies the entries of the cheer string array as white, centred text rows for a drop-down menu.
 * Padding is converted from 2 dp and 5 dp to pixels once in the constructor. Each getView builds a
 * new TextView and reuses that padding.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.util.UtilManager;

/**
 * 房间内-加油下拉菜单列表
 */
public class AdpListRoomMainDropCheer extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int mPaddingLeft, mPaddingTop;
	public float textSize;
	private String[] mData;

	public AdpListRoomMainDropCheer(Context pContext, float ptextSize) {
		context = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textSize = ptextSize;
		// Converted once here rather than per row; left and right get the 2 dp value, top and
		// bottom the 5 dp value.
		mPaddingLeft = UtilManager.getInstance()._utilPhone.getPxFromDip(2);
		mPaddingTop = UtilManager.getInstance()._utilPhone.getPxFromDip(5);
		mData = context.getResources().getStringArray(R.array.cheer);

	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tTxt = new TextView(context);
		tTxt.setText(mData[position]);
		tTxt.setTextColor(Color.WHITE);
		tTxt.setGravity(Gravity.CENTER);
		// Text size is applied by the shared phone utility held by UtilManager.
		UtilManager.getInstance()._utilPhone.setTextSize(tTxt);
		tTxt.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		return tTxt;
	}
}
