/*
 * Lists wallet payment records from an InfoValue list, one row per record. Rows are reused through
 * a ViewHolder kept in the view tag, and each fills five text fields with order id, user id, pay
 * time, money and point.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoValue;

import java.util.ArrayList;

public class AdpListMoreSettingMyWallet extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * This list is shared with the caller, and getCount and getView read it directly, so changes
	 * need notifyDataSetChanged before they show.
	 */
	private ArrayList<InfoValue> mData;
	private Context context;

	public AdpListMoreSettingMyWallet(Context context, ArrayList<InfoValue> data) {
		this.mData = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are inserted or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.more_setting_mywallet_list_item, null);
			holder.txtOrderId = (TextView) convertView
					.findViewById(R.id.more_setting_mywallet_list_item_txt_orderid);
			holder.txtUserId = (TextView) convertView
					.findViewById(R.id.more_setting_mywallet_list_item_txt_userid);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.more_setting_mywallet_list_item_txt_time);
			holder.txtMoney = (TextView) convertView
					.findViewById(R.id.more_setting_mywallet_list_item_txt_money);
			holder.txtPoint = (TextView) convertView
					.findViewById(R.id.more_setting_mywallet_list_item_txt_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		InfoValue bean = mData.get(position);
		holder.txtOrderId.setText(bean.getId());
		// Prefixing "" gives setText a String whatever the getter returns; a bare int would be
		// treated as a string resource id.
		holder.txtUserId.setText("" + bean.getUser_id());
		holder.txtTime.setText(bean.getPay_time());
		holder.txtMoney.setText(""+bean.getMoney());
		holder.txtPoint.setText(""+bean.getPoint());
		return convertView;
	}

	/**
	 * Caches the five TextViews found once at inflate time so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView txtOrderId;
		TextView txtUserId;
		TextView txtTime;
		TextView txtPoint;
		TextView txtMoney;
	}
}
