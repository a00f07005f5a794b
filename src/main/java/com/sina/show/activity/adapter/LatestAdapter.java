/*
 * Binds a mixed list of recently visited items into rows of the item_anchor layout, choosing the
 * text and image by the runtime type of each element. Anchors show a nickname, an online state and
 * a photo cached under "/anchor". Rooms show a name, their numeric id and a picture cached under
 * "/room". The context and list come from fields held by the superclass.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;

import java.util.List;

/** 最近访问：主播显示昵称，房间显示房间名 */
public class LatestAdapter extends AdpBase<InfoLatest> {

	public LatestAdapter(Context context, List<InfoLatest> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; a recycled row is reused, so every field
		// must be rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_anchor_name);
		TextView state = (TextView) convertView.findViewById(R.id.item_anchor_state);
		ImageView img = (ImageView) convertView.findViewById(R.id.item_anchor_img);
		InfoLatest item = mData.get(position);
		// An element that is neither InfoAnchor nor InfoRoom leaves the reused row's old text and
		// image in place.
		if (item instanceof InfoAnchor) {
			InfoAnchor a = (InfoAnchor) item;
			name.setText(a.getmNickName());
			// A room id of 0 means offline; any other id, such as 1234, shows online.
			state.setText(a.getmRoomID() != 0 ? "在线" : "不在线");
			setImage(mContext, img, a.getmPhotoUrl(), "/anchor", R.drawable.default_room_pic);
		} else if (item instanceof InfoRoom) {
			InfoRoom r = (InfoRoom) item;
			name.setText(r.getName());
			state.setText(r.getId() + "");
			setImage(mContext, img, r.getPicUrl(), "/room", R.drawable.default_room_pic);
		}
		return convertView;
	}
}
