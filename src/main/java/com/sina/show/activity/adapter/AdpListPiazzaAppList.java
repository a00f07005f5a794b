/*
 * Shows app entries with name, intro and a rounded-corner icon, reusing rows through a ViewHolder.
 * The icon starts as a placeholder decoded from resources. It is replaced at once when
 * UtilImage.getBitmap returns a bitmap for the file name, and otherwise is set by a callback that
 * first checks the view's URL tag.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoApp;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaAppList extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<InfoApp> mData;
	private Context context;
	private ImageResizer mImageWorker;

	public AdpListPiazzaAppList(Context context, ArrayList<InfoApp> data) {
		this.mData = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.piazza_applist_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.piazza_applist_item_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.piazza_applist_item_txt_name);
			holder.txtIntro = (TextView) convertView
					.findViewById(R.id.piazza_applist_item_txt_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoApp bean = mData.get(position);
		holder.txtName.setText(bean.getApp_name());
		holder.txtIntro.setText(bean.getIntro());
		
		// Reset on every bind so a recycled row never shows the previous app's icon while the new
		// one loads.
		holder.img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.none_pic_room));
		String url = bean.getPic_url();
		holder.img.setTag(url);
		if (!UtilString.isEmpty(url)) {
			
			// The synchronous lookup uses only the text after the last slash, so "a/b/icon.png"
			// gives "icon.png". A URL with no slash makes lastIndexOf return -1 and the whole
			// string is used. The async call below takes the full URL.
			Bitmap bmp = UtilImage.getBitmap(url.substring(url.lastIndexOf("/")+1),
					"/app");
			if (bmp == null) {
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/app",
						new UtilImage.ImageCallback() {
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								// Drops the result if the row was rebound to another app's URL in
								// the meantime.
								if (imageUrl.equals(iv.getTag())) {
									if (bmp != null) {
										// Both paths round the corners with radius 20 so cached
										// and late icons look the same.
										iv.setImageBitmap(UtilImage.toRoundCorner(
												bmp, 20));
									}
								}
							}
						}, context);

			} else {
				holder.img.setImageBitmap(UtilImage.toRoundCorner(bmp, 20));
			}
		}


		
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView txtName;
		TextView txtIntro;
	}
}
