/*
 * Feeds a list of rich chart entries into the shared chart row layout with rank, avatar and name
 * with id, and no description line. Rows are recycled through a GridHolder kept in the view tag.
 * Avatars come from the "/photo" cache at once, or from an async load whose callback checks the
 * view's URL tag before setting a round-cornered bitmap. The first three ranks get badge images
 * and red name and id text.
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
import com.sina.show.info.InfoChartsRich;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

/**
 * 广场-富豪榜列表
 */
public class AdpListPiazzaChartsRich extends BaseAdapter {
	private String TAG = "AdpListPiazzaChartsRich";
	private LayoutInflater mInflater;
	private ArrayList<InfoChartsRich> data;
	private ImageResizer mImageWorker;
	private Context context;

	public AdpListPiazzaChartsRich(Context pContext, ArrayList<InfoChartsRich> pData) {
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
			
			// Only the rich image slot holds the avatar; the room slot is hidden once at inflation
			// and stays hidden when the row is reused.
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
		InfoChartsRich bean = data.get(position);

		// The placeholder and FIT_CENTER are set on every bind, since a recycled row keeps its
		// last bitmap.
		vHolder.img.setImageResource(R.drawable.none_pic_user);
		vHolder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = bean.getPic();
		if (!UtilString.isEmpty(url)) {
			// The tag records the URL this row now wants; a callback from an earlier bind for
			// another URL fails the equals check and is ignored.
			vHolder.img.setTag(url);
			Bitmap bm = UtilImage.getBitmap(url, "/photo");
			if (bm == null) {
				final ImageView iv = vHolder.img;
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						String url = (String) iv.getTag();
						// Only a matching, non-null bitmap is applied, rounded with radius 20, and
						// notifyDataSetChanged then redraws the list.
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
		
		// The badge and text are reset for a recycled row before the switch picks this rank's
		// look.
		vHolder.txtOrder.setBackgroundDrawable(null);
		vHolder.txtOrder.setText((position+1) + "");
		// Ranks 1 to 3 (positions 0 to 2) show badges order_01 to order_03 with blank text and red
		// name and id; any later rank shows its number, e.g. position 5 shows "6".
		switch (position+1) 
		{
			case 1:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_01);
				vHolder.txtOrder.setText("");
				break;
	
			case 2:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_02);
				vHolder.txtOrder.setText("");
				break;
	
			case 3:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
				vHolder.txtOrder.setBackgroundResource(R.drawable.order_03);
				vHolder.txtOrder.setText("");
				break;
	
			default:
				vHolder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
				vHolder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
		}
		
		vHolder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		// This chart has no description, so the line is hidden on every bind; the other chart
		// adapters fill the same view.
		vHolder.txtDesc.setVisibility(View.GONE);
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
