package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoGameLoad;

import java.util.ArrayList;

/** 游戏列表：图标、名称、简介；列表可为 null */
public class AdapListHomeGame extends BaseAdapter {
	private Context mContext;
	private ArrayList<InfoGameLoad> mData;

	public AdapListHomeGame(Context context, ArrayList<InfoGameLoad> data) {
		mContext = context;
		mData = data;
	}

	public void setData(ArrayList<InfoGameLoad> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game, null);
		}
		InfoGameLoad game = mData.get(position);
		((TextView) convertView.findViewById(R.id.item_game_name)).setText(game.getName());
		((TextView) convertView.findViewById(R.id.item_game_desc)).setText(game.getDesc());
		AnchorsListAdapter.setImage(mContext, (ImageView) convertView.findViewById(R.id.item_game_icon),
				game.getIconUrl(), "/stage", R.drawable.default_room_pic);
		return convertView;
	}
}
