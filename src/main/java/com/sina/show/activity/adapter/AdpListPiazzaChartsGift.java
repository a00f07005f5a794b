/*
 * Renders a gift ranking list from InfoChartsGift items using a chart row layout whose room image
 * slot is hidden, showing a user picture instead. Rows are ranked by position: the first three get
 * red text and a medal background in place of the number, and the rest get neutral colors with
 * their rank as text. The description line depends on the period string set through setType.
 * Pictures load synchronously or through a URL-checked callback and are rounded with radius 20.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaChartsGift extends BaseAdapter {
	private String TAG = AdpListPiazzaChartsGift.class.getSimpleName();
	private LayoutInflater mInflater;
	private ArrayList<InfoChartsGift> data;
	private Context context;
	private ImageResizer mImageWorker;
	/**
	 * One of "day", "week", "month" or "year". It must be set before the list draws, because
	 * getView calls type.equals on it.
	 */
	private String type;

	public AdpListPiazzaChartsGift(Context context,
			ArrayList<InfoChartsGift> data) {
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setType(String type) {
		this.type = type;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.piazza_charts_rich_list_item, null);
			holder = new GridHolder();
			// The layout's room image is hidden once at inflate, and recycled views keep it
			// hidden.
			convertView.findViewById(R.id.piazza_charts_room_item_img)
					.setVisibility(View.GONE);
			holder.txtOrder = (TextView) convertView
					.findViewById(R.id.piazza_charts_rich_item_txt_order);
			holder.img = (ImageView) convertView
					.findViewById(R.id.piazza_charts_rich_item_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			holder.txtId = (TextView) convertView
					.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			holder.img.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		final InfoChartsGift bean = data.get(position);

		// The placeholder and scale type are reset on every bind so a recycled row does not show
		// the previous user's picture.
		holder.img.setImageResource(R.drawable.none_pic_user);
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = bean.getPic();
		holder.img.setTag(url);
		if (!UtilString.isEmpty(url)) {
			Bitmap bmp = UtilImage.getBitmap(url, "/photo");
			if (bmp == null) {
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/photo",
						new UtilImage.ImageCallback() {
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (imageUrl.equals(iv.getTag())) {
									if (bmp != null) {
										iv.setImageBitmap(UtilImage
												.toRoundCorner(bmp, 20));
										// Requests a redraw of the list after the late picture is
										// applied.
										notifyDataSetChanged();
									}
								}
							}
						}, context);

			} else {
				holder.img.setImageBitmap(UtilImage.toRoundCorner(bmp, 20));
			}
		}
		// Clears any medal background left from a recycled top-three row before choosing the new
		// look. The numeric text set next is blanked again for ranks 1 to 3.
		holder.txtOrder.setBackgroundDrawable(null);
		holder.txtOrder.setText("" + (position + 1));
		// Rank is position plus one, so position 0 gets order_01 and no number, while position 4
		// falls to default and shows "5".
		switch (position + 1) {
		case 1:
			holder.txtName.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(
					R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_01);
			holder.txtOrder.setText("");
			break;
		case 2:
			holder.txtName.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(
					R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_02);
			holder.txtOrder.setText("");
			break;
		case 3:
			holder.txtName.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(
					R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_03);
			holder.txtOrder.setText("");
			break;
		// Ranks past three need explicit colors because a recycled row may still carry the red of
		// a top-three row.
		default:
			holder.txtName.setTextColor(context.getResources().getColor(
					R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(
					R.color.text_gray));
			holder.txtDesc.setTextColor(context.getResources().getColor(
					R.color.text_black_light));
			break;
		}

		// For name N and id 42 this shows "N (42)".
		holder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		
		
		
		// Each period picks its own label string and appends the point value and a unit string, so
		// a uPoint of 300 gives label + "300" + unit. Any other type leaves txtDesc as it was.
		if (type.equals("day")) {
			holder.txtDesc.setText(context
					.getString(R.string.piazzacharts_str_day_gift)
					+ bean.getuPoint()
					+ context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("week")) {
			holder.txtDesc.setText(context
					.getString(R.string.piazzacharts_str_week_gift)
					+ bean.getuPoint()
					+ context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("month")) {
			holder.txtDesc.setText(context
					.getString(R.string.piazzacharts_str_month_gift)
					+ bean.getuPoint()
					+ context.getString(R.string.piazzacharts_str_bi));
		} else if (type.equals("year")) {
			holder.txtDesc.setText(context
					.getString(R.string.piazzacharts_str_year_gift)
					+ bean.getuPoint()
					+ context.getString(R.string.piazzacharts_str_bi));
		}

		return convertView;
	}

	/**
	 * Holds the five views looked up at inflate so recycled rows skip findViewById.
	 */
	private class GridHolder {
		ImageView img;
		TextView txtName;
		TextView txtId;
		TextView txtDesc;
		TextView txtOrder;
	}
}
