/*
 * List adapter for the rooms of a theme. Each living_main_list_item row shows the room picture,
 * name, id and current user count.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoRoom;

import java.util.ArrayList;

/** 主题下的房间列表，行同 AdpListLivingMainMyRoom 的子项，列表按引用保存 */
public class AdpListLivingMain extends AdpBase<InfoRoom> {

	public AdpListLivingMain(Context context, ArrayList<InfoRoom> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.living_main_list_item, null);
		}
		InfoRoom bean = mData.get(position);
		// Room pictures use the /room cache directory and fall back to default_room_pic. The count
		// label wraps the number, for example [12人] for 12 users.
		setImage(mContext, (ImageView) convertView.findViewById(R.id.living_main_list_item_img),
				bean.getPicUrl(), "/room", R.drawable.default_room_pic);
		((TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomname)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.living_main_list_item_txt_roomid)).setText(bean.getId() + "");
		((TextView) convertView.findViewById(R.id.living_main_list_item_txt_usercount)).setText("["
				+ bean.getCur_user() + "人]");
		return convertView;
	}
}
