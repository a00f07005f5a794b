/*
 * Supplies the entries of the piazza string array as plain text rows for a drop-down menu and
 * hides the entry that is currently chosen. Each getView builds a new TextView instead of reusing
 * convertView.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.R;

/**
 * 广场下拉菜单列表
 */
public class AdpListPiazzaDropChoose extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int mPaddingLeft, mPaddingTop;
	public float textSize;
	private String[] mData;
	private int choosedPosition;

	public AdpListPiazzaDropChoose(Context pContext, float ptextSize,int choosePositon) {
		context = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textSize = ptextSize;
		mData = context.getResources().getStringArray(R.array.piazza);
		choosedPosition = choosePositon; //刚打开广场的时候

	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Only stores the index; rows already drawn keep their look until the list calls getView
	 * again, e.g. after notifyDataSetChanged.
	 */
	public void setData(int position){  //被选中的布局
		choosedPosition = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tTxt = new TextView(context);
		tTxt.setText(mData[position]);
		tTxt.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Height is given in pixels, not dp.
		tTxt.setHeight(60);
		tTxt.setPadding(8, 0, 8, 0);
		tTxt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.piazza_drop_item_bg));
		
		
		tTxt.setTextColor(context.getResources().getColor(R.color.color_gray));
		tTxt.setGravity(Gravity.CENTER);
		// 当前已选中的项不显示
		if(position == choosedPosition){
			// Height 0 as well as GONE, so the chosen entry takes no space, e.g. with
			// choosedPosition 1 the menu shows entries 0, 2, 3 and so on.
			tTxt.setVisibility(View.GONE);
			tTxt.setHeight(0);
		}
		return tTxt;
	}
}
