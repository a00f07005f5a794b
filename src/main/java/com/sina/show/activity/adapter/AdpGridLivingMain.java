/*
 * Grid adapter that shows each room theme's node name in a centred TextView, created in code.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.show.info.InfoRoomTheme;

import java.util.ArrayList;

/** 房间主题表格，列表按引用保存 */
public class AdpGridLivingMain extends AdpBase<InfoRoomTheme> {

	public AdpGridLivingMain(Context context, ArrayList<InfoRoomTheme> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) convertView;
		if (txt == null) {
			txt = new TextView(mContext);
			txt.setGravity(Gravity.CENTER);
			// Padding in pixels, set once when the cell is created; recycled cells keep it.
			txt.setPadding(8, 20, 8, 20);
		}
		txt.setText(mData.get(position).getNodeName());
		return txt;
	}
}
