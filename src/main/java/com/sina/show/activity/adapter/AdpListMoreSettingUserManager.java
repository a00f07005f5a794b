/*
 * Backs a list of cached login accounts with a two-part row: a left area with avatar and nickname,
 * and a right area whose width comes from the constructor argument. The row for the account
 * matching AppKernelManager.localUserInfo gets a distinct avatar. setEdit shows a delete icon on
 * every row except the first and refreshes the list. Clicks on the right area and on the delete
 * icon go to optional listeners with the row position, and do nothing while no listener is set.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class AdpListMoreSettingUserManager extends BaseAdapter{
	private String TAG = AdpListMoreSettingUserManager.class.getSimpleName();
	/**
	 * Width in pixels applied to item_right on every bind, logged once at construction.
	 */
	private int mRightWidth;
	private LayoutInflater mInflater;
	private ArrayList<InfoLoginUserCache> mData;
	private Context context;
	private onRightItemClickListener mListener = null;
	private onDelItemClickListener delItemClickListener = null;
	private boolean mIsEdit;
	
	public AdpListMoreSettingUserManager(Context context, ArrayList<InfoLoginUserCache> data  ,int rightWidth) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = data;
		this.mRightWidth = rightWidth;
		UtilLog.log(TAG, "右侧删除键宽度： " + mRightWidth);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.more_setting_usermanager_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.more_setting_usermanager_item_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.more_setting_usermanager_item_txt_name);
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.item_del_img = (ImageView) convertView.findViewById(R.id.more_setting_usermanager_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		InfoLoginUserCache info = mData.get(position);
		// The avatar is chosen only when a local user exists, and the account with the matching
		// user id gets the user variant.
		if(AppKernelManager.localUserInfo != null){
			if(info.getAiUserId() ==(AppKernelManager.localUserInfo.getAiUserId()))
				holder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img_user);
			else
				holder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img);
		}
		holder.txtName.setText(info.getApszNickName());
		if(mIsEdit){
			// Position 0 never shows the delete icon, even in edit mode.
			if(position == 0){
				holder.item_del_img.setVisibility(View.GONE);
			}else{
				holder.item_del_img.setVisibility(View.VISIBLE);
			}
		}else{
			holder.item_del_img.setVisibility(View.GONE);
		}
		
		// New LayoutParams are set on each bind so the right area always takes mRightWidth and
		// fills the row height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp);
		// The listener is replaced on each bind so the captured position matches the row's current
		// item, not the one it was first inflated for.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		// The delete handler reads the position back from this tag, so the tag must be refreshed
		// on every bind.
		holder.item_del_img.setTag(position);
		holder.item_del_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(delItemClickListener != null){
					delItemClickListener.onDelItemClick(v, (Integer)(v.getTag()));
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView txtName;
		RelativeLayout item_left;
		RelativeLayout item_right;
		ImageView item_del_img;
	}
	
	/**
	 * Triggers a full rebind so every delete icon's visibility follows the new mode.
	 */
	public void setEdit(boolean isEdit){
		mIsEdit = isEdit;
		notifyDataSetChanged();
	}
	
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public void setonDelItemClickListener(onDelItemClickListener listener){
		delItemClickListener = listener;
	}
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	
	public interface onDelItemClickListener{
		void onDelItemClick(View v , int position);
	}
}
