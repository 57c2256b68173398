/*
 * Binds popup rows through SimpleAdapter and marks one position, the selected index, with the
 * case2 icon and its own text colour; every other row gets case1 and the other colour. Both
 * branches set the icon and the colour, so a recycled view never keeps a previous row's marking.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.util.Log2;

import java.util.List;
import java.util.Map;

public class MyPopAdapter extends SimpleAdapter {
	private Context mContext;
	/**
	 * -1 matches no position, so no row is marked until a non-negative index is given.
	 */
	private int selected = -1;
	private View view;

	public MyPopAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int select) {
		super(context, data, resource, from, to);
		mContext = context;
		selected = select;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = super.getView(position, convertView, parent);
		ImageView iv = (ImageView) view.findViewById(R.id.pop_icon);
		TextView tv = (TextView) view.findViewById(R.id.pop_address);
		Log2.e(MyPopAdapter.class, "position=" + position);
		if (position == selected) {
			Log2.e(MyPopAdapter.class, "position=" + position);
			iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.case2));
			tv.setTextColor(Color.parseColor("#ff2d51"));
		} else {
			iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.case1));
			tv.setTextColor(Color.parseColor("#1a1a1a"));
		}
		return view;

	}

	/**
	 * getView reads the new index, so only rows bound after this call change their look.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

}
