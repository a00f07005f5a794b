package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;

import java.util.List;

/** 最近访问：主播显示昵称，房间显示房间名 */
public class LatestAdapter extends BaseAdapter {
	private Context mContext;
	private List<InfoLatest> mData;

	public LatestAdapter(Context context, List<InfoLatest> data) {
		mContext = context;
		mData = data;
	}

	public void setData(List<InfoLatest> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_anchor_name);
		TextView state = (TextView) convertView.findViewById(R.id.item_anchor_state);
		ImageView img = (ImageView) convertView.findViewById(R.id.item_anchor_img);
		InfoLatest item = mData.get(position);
		if (item instanceof InfoAnchor) {
			InfoAnchor a = (InfoAnchor) item;
			name.setText(a.getmNickName());
			state.setText(a.getmRoomID() != 0 ? "在线" : "不在线");
			AnchorsListAdapter.setImage(mContext, img, a.getmPhotoUrl(), "/anchor", R.drawable.default_room_pic);
		} else if (item instanceof InfoRoom) {
			InfoRoom r = (InfoRoom) item;
			name.setText(r.getName());
			state.setText(r.getId() + "");
			AnchorsListAdapter.setImage(mContext, img, r.getPicUrl(), "/room", R.drawable.default_room_pic);
		}
		return convertView;
	}
}
