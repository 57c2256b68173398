/*
 * Binds rows as SimpleAdapter does, then hides each bound view whose key has no value in that row
 * and tints the selected row.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 地点列表的适配器：选中的一行高亮，行里没有数据的控件隐藏
 */
public class MyAdapter extends SimpleAdapter {

	private final List<? extends Map<String, ?>> mData;
	private final String[] mFrom;
	private final int[] mTo;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		mData = data;
		mFrom = from;
		mTo = to;
	}

	/**
	 * Only stores the index; the highlight appears when the list next redraws its rows.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map<String, ?> row = mData.get(position);
		for (int i = 0; i < mFrom.length; i++) {
			View child = view.findViewById(mTo[i]);
			if (child != null) {
				// Both outcomes are set every time, so a recycled row does not keep the previous
				// row's hidden views. A missing key and a null value both hide the view.
				child.setVisibility(row.get(mFrom[i]) == null ? View.GONE : View.VISIBLE);
			}
		}
		view.setBackgroundColor(position == selectedPosition ? Color.parseColor("#fff2df")
				: Color.WHITE);
		return view;
	}
}
