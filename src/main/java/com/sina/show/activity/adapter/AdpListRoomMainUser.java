/*
 * Feeds an expandable list of room audience members, where group i's title is mDataGroup[i] and
 * its users are mDataChildren[i]. Users whose isLeave() is true stay in the data but are skipped
 * on screen. getChildrenCount therefore reports only the remaining users, and getChildView maps
 * each on-screen position to a data index through getRealPosition, which builds on the
 * hidden-count helpers. Each row shows avatar, nickname, user id and badges; the mic badge checks
 * the room mic list held in AppKernelManager.localUserInfo. Row and group views are recycled
 * through holder objects stored in view tags.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import sinashow1android.info.UserInfo;

public class AdpListRoomMainUser extends BaseExpandableListAdapter {
	private static final String TAG = AdpListRoomMainUser.class.getSimpleName();
	/**
	 * Indexed in parallel with mDataGroup: entry i holds the users of group i, hidden ones
	 * included.
	 */
	private ArrayList<ArrayList<UserInfo>> mDataChildren;
	private ArrayList<String> mDataGroup;
	private LayoutInflater mInflater;
	private Context context;
	
	/**
	 * 听众列表适配器构造方法
	 * @param context   上下文信息
	 * @param dataGroup   大类列表数据
	 * @param dataChildren   子列表数据：每一个大类下的用户数据列表
	 */
	public AdpListRoomMainUser(Context context, ArrayList<String> dataGroup, ArrayList<ArrayList<UserInfo>> dataChildren) {
		super();
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataChildren = dataChildren;
		this.mDataGroup = dataGroup;
	}
	
	
	/**
	 * 获取传入的groupPosition下，不显示的用户持有
	 * @param groupPosition 用户类别坐标
	 * @return 用户持有数量
	 */
	private int getHiddenCount(int groupPosition){
		// Counts every user in the group whose isLeave() is true; getChildrenCount subtracts this
		// from the group size.
		int count = 0;
		for(int i = 0 ; i < mDataChildren.get(groupPosition).size() ; i++){
			if(mDataChildren.get(groupPosition).get(i).isLeave()){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获取传入的childPosition前，所有不显示的用户持有数
	 * @param groupPosition 用户类别坐标
	 * @param childPosition 用户坐标
	 * @return 用户持有数量
	 */
	private int getHiddenCountUpTo(int groupPosition ,int childPosition){
		// Counts leave entries at indices 0 through childPosition inclusive, so the scanned prefix
		// is one longer than the visible position.
		int count = 0;
		for(int i = 0 ; i <= childPosition ; i++){
			count = mDataChildren.get(groupPosition).get(i).isLeave()?count+1:count;
		}
		return count;
	}
	
	/**
	 * 获取上面两个方法获取的untilhidden，传递进来的child归属group下的真实的真实数据
	 */
	public int getRealPosition(int groupPosition , int childPosition){
		// Each hidden entry among the first childPosition+1 slots pushes the target one slot
		// further right.
		int untilhidden = getHiddenCountUpTo(groupPosition, childPosition);
		int real=0;
		// Steps right from childPosition, and when a step lands on another hidden user, i is wound
		// back so one more step is taken. Example: users [A, B(leave), C(leave), D] with
		// childPosition 1 give untilhidden 1; step one lands on C (hidden, retry), step two on D,
		// returning 3. For [A(leave), B] and childPosition 0 the result is 1.
		for(int i = 0 ; i < untilhidden ; i++){
			real++;
			if(mDataChildren.get(groupPosition).get(childPosition+real).isLeave()){
				i--;
			}
		}
		return (real+childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenHolder holder;
		
		// First use of a row view: inflate it and cache its subviews in a holder; recycled rows
		// take the holder back from the tag.
		if (null == convertView) {
			holder = new ChildrenHolder();
			//listview中每个用户的根view
			convertView = mInflater.inflate(R.layout.room_main_user_list_children_item, null);
			
			holder.mImgPeer = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_peer);
			holder.mImgSeller = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_seller);
			holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_photo);
			holder.mTxtName = (TextView) convertView.findViewById(R.id.room_main_user_list_children_item_txt_nickname);
			holder.mTxtId = (TextView) convertView.findViewById(R.id.room_main_user_list_children_item_txt_userid);
			holder.mImgPower = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_power);
			holder.mImgHaveVideo = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_havevideo);
			holder.mImgPhone = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_phone);
			holder.mImgMic = (ImageView) convertView.findViewById(R.id.room_main_user_list_children_item_img_mic);
			convertView.setTag(holder);
		} else {
			holder = (ChildrenHolder) convertView.getTag();
		}
		
		// childPosition counts only visible users, so it is mapped to the data index before
		// lookup.
		UserInfo info = mDataChildren.get(groupPosition).get(getRealPosition(groupPosition, childPosition));
		UtilLog.log(TAG, "观众是否为手机用户："+(int) info.getMbyLoginSource());
		UtilLog.log(TAG, "观众是否为职业人："+AppKernelManager.localUserInfo.getInfoRoom().getMicList().contains(info));
		//处理手机职业人标志
		if(info.getMbyLoginSource()==11|| info.getMbyLoginSource()==12){
			holder.mImgPhone.setVisibility(View.VISIBLE);
		}else{
			holder.mImgPhone.setVisibility(View.GONE);
		}
		
		if(AppKernelManager.localUserInfo.getInfoRoom().getMicList().contains(info)){
			holder.mImgMic.setVisibility(View.VISIBLE);
		}else{
			holder.mImgMic.setVisibility(View.GONE);
		}
		//处理贵族烙印
		if (info.isPeer()) {
			holder.mImgPeer.setImageDrawable(UtilSina.getPeerPho(info.getPeerLevel(),context.getResources()));
		}else {
			if (info.getMiVipLevel()!=0) {
				holder.mImgPeer.setImageDrawable(UtilSina.getVipPho(info.getMiVipLevel(),context.getResources()));
			}else {
				holder.mImgPeer.setImageBitmap(null);
			}
		}
		
		//处理卖家标记
		if(info.isSeller()){
			holder.mImgSeller.setImageResource(R.drawable.icon_user_seller);
			holder.mImgSeller.setVisibility(View.VISIBLE);
		}else{
			holder.mImgSeller.setImageBitmap(null);
			holder.mImgSeller.setVisibility(View.GONE);
		}
		
		//处理头像
		int headID = info.getMwPhotoNum();
		// The placeholder goes in first so a previous user's avatar does not linger while a remote
		// image loads.
		holder.mImgPhoto.setImageResource(R.drawable.none_pic_user);// 就图片层替换为空图片
		// Hidden (isHide) users get a dimmed avatar at alpha 120 out of 255.
		if (info.isHide()) {
			// 当隐身状态设置图片的透明度
			holder.mImgPhoto.setAlpha(120);
		} else {
			holder.mImgPhoto.setAlpha(255);
		}
		// getIdentifier returns 0 when no drawable named "icon" plus the photo number exists, e.g.
		// photo number 7 looks up icon7; only then is a remote image used.
		int resID = context.getResources().getIdentifier("icon" + info.getMwPhotoNum(),
						   "drawable",context.getPackageName());// 当前人物头像记载
		if(resID > 0){
			// 设置本地图片
			holder.mImgPhoto.setImageResource(resID);
		}else{//无本地图片则加载网络图片
			String photo = null ;
			// Photo numbers below 32000 use a shared face image addressed by number; larger ones
			// use an uploaded image addressed by user id and photo number.
			if(headID < 32000){
				photo = "http://face.example/client/3.0/face/80/" + headID + ".png";
			}else{
				photo = "http://game.example/upload/uploadimg/"+ info.getM_i64UserID() + "_"+headID + ".png";
			}
			if (!UtilString.isEmpty(photo)) {
				UtilLog.log(TAG, photo);
				// The URL becomes the view's tag so the asynchronous callback can tell whether
				// this row has since been recycled for another user.
				holder.mImgPhoto.setTag(photo);

				// 先查缓存，无缓存则从服务端获取对应的图片
				String key = photo.substring(photo.lastIndexOf("/") + 1);
				Bitmap headBitmap = UtilImage.getBitmap(key, "/photo");
				if (headBitmap == null) {
					final ImageView iv = holder.mImgPhoto;
					UtilImage.getBitmap(photo, "/photo",new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							// Applies the image only if the view still carries the same URL and
							// loading produced a bitmap.
							if (iv.getTag().equals(imageUrl) && imageBitmap != null) {
								iv.setImageBitmap(UtilImage.getRoundedCornerBitmap(imageBitmap,-1));
							}
						}
					}, context);
				} else {
					//如果cache存在，则直接显示在界面上
					holder.mImgPhoto.setImageBitmap(UtilImage.getRoundedCornerBitmap(headBitmap, -1)); //从缓存中获取图片
				}
			}
		}
		
		//处理显示名字
		String displayName = info.getMpszNickName();
		// Names over 10 characters are cut to their first 10 plus "..", so a 12-character name
		// still shows 12 characters.
		if(displayName.length() > 10){
			displayName = displayName.substring(0, 10)+"..";
		}
		holder.mTxtName.setText(displayName);
		//处理UID
		holder.mTxtId.setText(info.getM_i64UserID()+"");
		//处理权限标识
		if (info.getMbyPower()!= 0) {
			holder.mImgPower.setImageDrawable(UtilSina.getPowerPho(info.getMbyPower(),context.getResources()));
		}else {
			holder.mImgPower.setImageBitmap(null);
		}
		//处理视频标志
		if (info.isHaveVideo()) {
			holder.mImgHaveVideo.setImageResource(R.drawable.icon_user_photo);
		}else {
			holder.mImgHaveVideo.setImageBitmap(null);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no user lists at all this returns 0 before indexing; otherwise hidden users are
		// excluded, matching what getRealPosition can reach.
		if (0 == mDataChildren.size()){
			return 0;
		}else{
			return mDataChildren.get(groupPosition).size()-getHiddenCount(groupPosition);
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mDataGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (null == convertView) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.room_main_user_list_group_item, null);
			holder.mTxt = (TextView) convertView.findViewById(R.id.room_main_user_list_group_item_txt);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The group title is the string at the same index as its user list.
		holder.mTxt.setText(mDataGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holders keep findViewById results with each recycled view so rebinding skips the lookups.
	 */
	private class GroupHolder{
		private TextView mTxt;
	}
	
	private class ChildrenHolder{
		private ImageView mImgPeer,mImgSeller,mImgPhoto,mImgPower,mImgHaveVideo,mImgPhone,mImgMic;
		private TextView mTxtName,mTxtId;
	}

}
