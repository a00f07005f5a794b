/*
 * Feeds a list of person chart entries into the shared chart row layout, showing rank, room
 * picture, name with id and a user count labelled by period. It follows the same recycled-row and
 * async-image pattern as the other chart adapters. It shows the room image slot, loads from the
 * "/room" cache folder and picks the description label from the type given to setType. setType
 * must be called before the list is drawn, since getView calls equals on type.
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
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

/**
 * 广场-巨星榜列表
 */
public class AdpListPiazzaChartsPerson extends BaseAdapter {
	private String TAG = "AdpListPiazzaChartsPerson";
	private LayoutInflater mInflater;
	private ArrayList<InfoChartsPerson> data;
	private ImageResizer mImageWorker;
	private Context context;
	private String type;

	public AdpListPiazzaChartsPerson(Context pContext, ArrayList<InfoChartsPerson> pData) {
		data = pData;
		context = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Expected values are "day", "week", "month" or "year"; the value is read on each getView, so
	 * a new one shows once the rows are drawn again.
	 */
	public void setType(String type) 
	{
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder vHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
			vHolder = new GridHolder();
			
			// Opposite of the rich and red-packet adapters: here the rich image slot is hidden and
			// the room image slot becomes the picture.
			convertView.findViewById(R.id.piazza_charts_rich_item_img).setVisibility(View.GONE);
			
			vHolder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			vHolder.img = (ImageView) convertView.findViewById(R.id.piazza_charts_room_item_img);
			vHolder.txtName = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			vHolder.txtDesc = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			vHolder.txtId = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			
			vHolder.img.setVisibility(View.VISIBLE);
			// 缓存holder
			convertView.setTag(vHolder);
		} else {
			vHolder = (GridHolder) convertView.getTag();
		}
		
		InfoChartsPerson bean = data.get(position);

		// The placeholder is reset on every bind so a recycled row never keeps the previous
		// entry's picture; unlike the other chart adapters, the scale type is left as the layout
		// sets it.
		vHolder.img.setImageResource(R.drawable.default_room_pic);
		String url = bean.getPic();
		if (!UtilString.isEmpty(url)) {
			// Tagging with the URL lets the callback check that the view still belongs to this URL
			// when the load finishes.
			vHolder.img.setTag(url);
			// Synchronous read from the "/room" cache folder; the async load below is started only
			// on a miss.
			Bitmap bm = UtilImage.getBitmap(url, "/room");
			if (bm == null) {
				final ImageView iv = vHolder.img;
				UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						String url = (String) iv.getTag();
						// Ignored when the view has since been bound to another URL, or when the
						// load returned null, so the placeholder stays.
						if (url.equals(imageUrl)) {
							if(bitmap != null){
								iv.setImageBitmap(UtilImage.toRoundCorner(bitmap, 20));
								notifyDataSetChanged();
							}
						}
					}
				},context);
			} else {
				vHolder.img.setImageBitmap(UtilImage.toRoundCorner(bm, 20));
			}
		}
		
		// The badge and number are cleared first because a reused row may still carry a top-three
		// badge.
		vHolder.txtOrder.setBackgroundDrawable(null);
		vHolder.txtOrder.setText((position+1) + "");
		// Positions 0 to 2 map to ranks 1 to 3, with badges order_01 to order_03 and blank rank
		// text. From position 3 on, the row shows its number in the default colours, e.g. position
		// 9 shows "10".
		switch (position+1) 
		{
			case 1:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_01);
				vHolder.txtOrder.setText("");
				break;
	
			case 2:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_02);
				vHolder.txtOrder.setText("");
				break;
	
			case 3:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_03);
				vHolder.txtOrder.setText("");
				break;
	
			default:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
				vHolder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_black_light));
				break;
		}
		
		vHolder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		// The label is chosen by type and followed by the user count and a unit string, e.g. type
		// "week" gives the week label, the count, then the user unit.
		if(type.equals("day"))
			vHolder.txtDesc.setText(context.getString(R.string.piazzacharts_str_day) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("week"))
			vHolder.txtDesc.setText(context.getString(R.string.piazzacharts_str_week) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("month"))
			vHolder.txtDesc.setText(context.getString(R.string.piazzacharts_str_month) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("year"))
			vHolder.txtDesc.setText(context.getString(R.string.piazzacharts_str_year) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		return convertView;
	}

	private class GridHolder {
		TextView txtOrder;
		ImageView img;
		TextView txtName;
		TextView txtDesc;
		TextView txtId;
	}
}
