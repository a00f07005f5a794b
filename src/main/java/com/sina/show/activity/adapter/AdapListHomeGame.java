/*
 * Adapter that fills item_game rows with a game's name, description and icon. AdpBase supplies the
 * list handling and the image loading.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoGameLoad;

import java.util.ArrayList;

/** 游戏列表：图标、名称、简介；列表可为 null */
public class AdapListHomeGame extends AdpBase<InfoGameLoad> {

	public AdapListHomeGame(Context context, ArrayList<InfoGameLoad> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: every field of a reused view is overwritten, and setImage first
		// resets the icon to the default.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game, null);
		}
		InfoGameLoad game = mData.get(position);
		((TextView) convertView.findViewById(R.id.item_game_name)).setText(game.getName());
		((TextView) convertView.findViewById(R.id.item_game_desc)).setText(game.getDesc());
		// Icons use the /stage cache directory, the same one the banner gallery uses.
		setImage(mContext, (ImageView) convertView.findViewById(R.id.item_game_icon),
				game.getIconUrl(), "/stage", R.drawable.default_room_pic);
		return convertView;
	}
}
