/*
 * Binds a list of users to chat list rows showing avatar, nickname and last chat time. The avatar
 * comes from a bundled drawable named after the photo number when one exists. Otherwise it comes
 * from a built URL, through the "/photo" cache or an async load. The Handler redraws the list on
 * message 31.
 */
package com.sina.show.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sinashow1android.info.UserInfo;

/**
 * 房间内-聊天列表
 */
public class AdpListRoomMainChat extends BaseAdapter {
	private static final String TAG = "AdpListRoomMainChat";
	private LayoutInflater mInflater;
	private ArrayList<UserInfo> data;
	private Context context;
	private Activity activity;
	/**
	 * Pattern gives 24-hour hours, minutes and seconds.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
	private ImageResizer mImageWorker;
	private SpannableStringBuilder ss;

	public AdpListRoomMainChat(Context pContext, Activity activity, ArrayList<UserInfo> pData) {
		context = pContext;
		this.activity = activity;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = pData;
	}
	/**
	 * Created at field initialisation with the no-argument constructor, so it runs on the Looper
	 * of the thread that constructs the adapter; what 31 redraws the list there, and other codes
	 * are ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 31) {
				notifyDataSetChanged();
			}
		};
	};

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder vHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.room_main_chat_list_item, null);
			vHolder = new GridHolder();
			vHolder.img = (ImageView) convertView.findViewById(R.id.room_main_chat_item_img_photo);
			vHolder.txtName = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_name);
			vHolder.txtTime = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_time);
			vHolder.txtMsg = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_msg);
			vHolder.txtCount = (TextView) convertView.findViewById(R.id.room_main_chat_item_txt_count);
			convertView.setTag(vHolder);
		} else {
			vHolder = (GridHolder) convertView.getTag();
		}
		UserInfo bean = data.get(position);
		int num = bean.getMwPhotoNum();
		// 隐身用户的头像半透明
		if (bean.isHide()) {
			// Both branches set alpha, since a recycled row may have been faded for a hidden user.
			vHolder.img.setAlpha(120);
		} else {
			vHolder.img.setAlpha(255);
		}
		String path = "";

		// Looks up a drawable named "icon" plus the photo number, e.g. number 5 gives "icon5";
		// getIdentifier returns 0 when there is none, which leads to the URL branch.
		int resIcon = context.getResources().getIdentifier("icon" + bean.getMwPhotoNum(), "drawable", context.getPackageName());
		if (resIcon > 0) {
			vHolder.img.setImageResource(resIcon);
		} else {
			// Numbers below 32000 map to a face image URL ending in the number; 32000 and above
			// map to an uploaded image URL built from the user id and the number.
			if (num < 32000) {
				path = "http://img.example/uc/client/3.0/face/80/" + num + ".png";
			} else {
				path = "http://upload.example/upload/uploadimg/" + bean.getM_i64UserID() + "_" + num + ".png";
			}
			if (!UtilString.isEmpty(path)) {
				vHolder.img.setTag(path);
				// The cache key is the file name after the last slash, e.g. "5.png" for number 5,
				// while the async load below is given the full path.
				String key = path.substring(path.lastIndexOf("/") + 1);
				Bitmap bm = UtilImage.getBitmap(key, "/photo");
				
				if (bm == null) {
					final ImageView iv = vHolder.img;
					UtilImage.getBitmap(path, "/photo", new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							String url = (String) iv.getTag();
							// Applied only while the view is still tagged with this path and the
							// bitmap is not null; unlike the chart adapters, no
							// notifyDataSetChanged follows.
							if (url.equals(imageUrl)) {
								if(bitmap != null){
									iv.setImageBitmap(UtilImage.getRoundedCornerBitmap(bitmap, -1.0F));
								}
							}
						}
					},context);
				} else {
					vHolder.img.setImageBitmap(UtilImage.getRoundedCornerBitmap(bm, -1.0F));
				}
			}
		}

		vHolder.txtName.setText(bean.getMpszNickName());
		// The value passes through Long.valueOf, and SimpleDateFormat treats the Number as
		// milliseconds since the epoch in the default time zone.
		vHolder.txtTime.setText(mDateFormat.format(Long.valueOf(bean.getLastChat())));
		return convertView;
	} 

	private class GridHolder {
		ImageView img;
		TextView txtName;
		TextView txtTime;
		TextView txtMsg;
		TextView txtCount;
	}
}
