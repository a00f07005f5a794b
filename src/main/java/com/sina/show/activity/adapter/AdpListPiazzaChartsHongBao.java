/*
 * Feeds a list of red-packet chart entries into rows of the shared chart row layout, showing rank,
 * avatar, name with id and a coin total. getView reuses recycled rows through a GridHolder kept as
 * the row's tag. It shows a cached avatar at once or starts an async load, and styles the first
 * three ranks with badge images and red text. The list is read on every call, so after changing it
 * the caller must call notifyDataSetChanged.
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
import com.sina.show.info.InfoChartsHongBao;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

/**
 * 广场-红包榜列表
 */
public class AdpListPiazzaChartsHongBao extends BaseAdapter {
	private String TAG = "AdpListPiazzaChartsHongBao";
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so getCount and getView always see the caller's current list
	 * contents.
	 */
	private ArrayList<InfoChartsHongBao> data;
	private ImageResizer mImageWorker;
	private Context context;
	private String type;

	public AdpListPiazzaChartsHongBao(Context pContext, ArrayList<InfoChartsHongBao> pData) {
		data = pData;
		context = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			
			// The layout has two image slots: this chart hides piazza_charts_room_item_img and
			// uses piazza_charts_rich_item_img for the avatar.
			convertView.findViewById(R.id.piazza_charts_room_item_img).setVisibility(View.GONE);
			
			vHolder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			vHolder.img = (ImageView) convertView.findViewById(R.id.piazza_charts_rich_item_img);
			vHolder.txtName = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			vHolder.txtDesc = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			vHolder.txtId = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);

			vHolder.img.setVisibility(View.VISIBLE);
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (GridHolder) convertView.getTag();
		}
		InfoChartsHongBao bean = data.get(position);

		// Reset to the placeholder on every bind, because a recycled row still shows the previous
		// row's picture; with an empty pic URL the placeholder stays.
		vHolder.img.setImageResource(R.drawable.none_pic_user);
		vHolder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = bean.getPic();
		if (!UtilString.isEmpty(url)) {
			// The URL tag records which image this view now wants, so a late load started for an
			// earlier bind of a recycled row can be told apart.
			vHolder.img.setTag(url);
			// Cache lookup in the "/photo" folder comes first; on a hit the bitmap is shown at
			// once, rounded with radius 20, and no callback is started.
			Bitmap bm = UtilImage.getBitmap(url, "/photo");
			if (bm == null) {
				final ImageView iv = vHolder.img;
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						String url = (String) iv.getTag();
						// Only a load whose URL still matches the view's tag and whose bitmap is
						// not null is applied, after which the list is redrawn.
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
		
		// Clears any badge and rank text left on a recycled row; the switch then puts a badge back
		// only for ranks 1 to 3.
		vHolder.txtOrder.setBackgroundDrawable(null);
		vHolder.txtOrder.setText((position+1) + "");
		// Rank is position plus one: position 0 becomes rank 1 with badge order_01 and blank text,
		// while position 4 keeps the text "5" with no background. Every branch sets all three
		// colours, so a recycled top-three row loses its red.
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
		
		// Name and id in brackets, e.g. name "A" with id 1001 gives "A (1001)".
		vHolder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		// A label string, the uCoin value and a unit string are joined with no separators.
		vHolder.txtDesc.setText(context.getString(R.string.piazzacharts_str_hongbao_month) + bean.getuCoin() + context.getString(R.string.piazzacharts_str_bi));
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
