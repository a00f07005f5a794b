/*
 * Adapter for anchor lists. bindAnchor fills one item_anchor view with the nickname, online state
 * and photo, and makes a click send message 1001 with the anchor to the given Handler.
 * HomePageListAdapter reuses it for the anchor cells of its class rows.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoAnchor;

import java.util.List;

/**
 * 主播列表：每行一位主播（头像、昵称、是否在线），点击发 1001（obj 为主播）
 */
public class AnchorsListAdapter extends AdpBase<InfoAnchor> {
	private Handler mHandler;

	public AnchorsListAdapter(Context context, List<InfoAnchor> data, Handler handler) {
		super(context, data);
		mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor, null);
		}
		// All rows are filled through bindAnchor, so both adapters draw anchors the same way.
		bindAnchor(mContext, convertView, mData.get(position), mHandler);
		return convertView;
	}

	/** 填充一个主播格子（item_anchor），点击发 1001 */
	static void bindAnchor(Context ctx, View v, final InfoAnchor anchor, final Handler handler) {
		((TextView) v.findViewById(R.id.item_anchor_name)).setText(anchor.getmNickName());
		((TextView) v.findViewById(R.id.item_anchor_state)).setText(anchor.getmRoomID() != 0 ? "在线" : "不在线");
		// An anchor counts as online when its room id is non-zero; photos use the /anchor cache
		// directory.
		setImage(ctx, (ImageView) v.findViewById(R.id.item_anchor_img), anchor.getmPhotoUrl(), "/anchor",
				R.drawable.default_room_pic);
		// The listener is replaced on each bind, so a recycled row reports the anchor it now
		// shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.obtainMessage(1001, anchor).sendToTarget();
			}
		});
	}
}
