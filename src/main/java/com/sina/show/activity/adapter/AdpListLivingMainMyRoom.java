/*
 * Feeds an expandable list whose groups are header strings and whose children are InfoRoom rows,
 * with mDataGroup and mDataChildren indexed in parallel so the rooms for group i are at
 * mDataChildren.get(i). Rows are recycled through holder objects stored as view tags. Each child's
 * room picture starts as a default drawable. If UtilImage.getBitmap returns a bitmap it is used at
 * once; otherwise a callback fills it later, after checking that the ImageView's tag still holds
 * the same URL. Locked rooms have their picture passed through
 * UtilImage.generatorContactCountIcon.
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
import com.sina.show.info.InfoRoom;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

public class AdpListLivingMainMyRoom extends BaseExpandableListAdapter {
	private static final String TAG = AdpListLivingMainMyRoom.class.getSimpleName();

	private LayoutInflater mInflater;
	/**
	 * The outer index is the group position, so this list needs at least getGroupCount() entries
	 * or getChildrenCount throws IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<InfoRoom>> mDataChildren;
	private ArrayList<String> mDataGroup;
	private Context context;

	public AdpListLivingMainMyRoom(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<InfoRoom>> childs) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataChildren = childs;
		this.mDataGroup = groups;
	}

	@Override
	public int getGroupCount() {
		return mDataGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are only the child position, so children in different groups share ids, and
	 * hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mInflater.inflate(
					R.layout.room_main_user_list_group_item, null);
			groupHolder.mTxt = (TextView) convertView
					.findViewById(R.id.room_main_user_list_group_item_txt);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.mTxt.setText(mDataGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.living_main_list_item,
					null);
			holder = new ChildrenHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.living_main_list_item_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.living_main_list_item_txt_roomname);
			holder.txtUser = (TextView) convertView
					.findViewById(R.id.living_main_list_item_txt_usercount);
			holder.txtId = (TextView) convertView
					.findViewById(R.id.living_main_list_item_txt_roomid);
			convertView.setTag(holder);
		} else {
			holder = (ChildrenHolder) convertView.getTag();
		}
		// These keyed tags record where the row sits and use slots separate from the plain tag set
		// to the URL below, so both coexist on the same view.
		holder.img.setTag(R.id.group, groupPosition);
		holder.img.setTag(R.id.children, childPosition);
		InfoRoom bean = mDataChildren.get(groupPosition).get(childPosition);

		// A lock value of 1 gives the default placeholder the generatorContactCountIcon treatment
		// before any real picture arrives.
		if (bean.getLock() == 1) {
			holder.img.setImageBitmap(UtilImage
					.generatorContactCountIcon(
							context,
							R.drawable.default_room_pic));
		} else {
			holder.img.setImageResource(R.drawable.default_room_pic);
		}
		String url = bean.getPicUrl();
		// The async callback compares against this URL tag, so a recycled row that now shows a
		// different room ignores the late image.
		holder.img.setTag(url);
		if (!UtilString.isEmpty(url)) {
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if (bmp == null) {
				final ImageView iv = holder.img;
				// The lock is captured at bind time because bean is not final and the callback
				// runs later.
				final int lock = bean.getLock();
				UtilImage.getBitmap(url, "/room",
						new UtilImage.ImageCallback() {
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								// ignore results for views that were recycled to another url
								if (imageUrl.equals(iv.getTag())) {
									if (bmp != null) {
										if (lock == 0) {
											iv.setImageBitmap(bmp);
										} else {
											iv.setImageBitmap(UtilImage
													.generatorContactCountIcon(
															context,
															bmp));
										}
										// Requests a redraw of the list after the late bitmap is
										// applied.
										notifyDataSetChanged();
									}
								}
							}
						}, context);

			} else {
				if (bean.getLock() == 1) {
					bmp = UtilImage.generatorContactCountIcon(context,
							bmp);
				}
				holder.img.setImageBitmap(bmp);
			}
		}

		holder.txtName.setText(bean.getName());
		// Only the group at index 1 shows a user count, so a cur_user of 12 gives "[12人]". Other
		// groups clear the field so recycled rows carry nothing over.
		if (groupPosition == 1) {
			holder.txtUser.setText("[" + bean.getCur_user() + "人]");
		} else {
			holder.txtUser.setText("");
		}
		// Appending "" hands setText a String, so the id is shown as text rather than treated as a
		// resource id.
		holder.txtId.setText(bean.getId() + "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		private TextView mTxt;
	}

	public class ChildrenHolder {
		public ImageView img;
		public TextView txtName;
		public TextView txtId;
		public TextView txtUser;
	}

}
