/*
 * Lets SimpleAdapter bind each ride row, then wires that row's diy_share image to the
 * ListItemClickHelp callback. The callback receives the row view, its parent, the position and the
 * image's id. The listener is set again on every bind, so a recycled row reports its current
 * position.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.util.ListItemClickHelp;

import java.util.List;
import java.util.Map;

public class MyRideAdapter extends SimpleAdapter {
	private Context mContext;
	private List<Map<String, Object>> Newlist;
	private String time, start, end, linetime, ordertime, longtv, money;
	private ListItemClickHelp callback;

	@SuppressWarnings("unchecked")
	public MyRideAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to,
			List<Map<String, Object>> Newlist, ListItemClickHelp callback) {
		super(context, data, resource, from, to);
		mContext = context;
		this.Newlist = Newlist;
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Each pass overwrites the same fields, so after the loop they hold the last map's values;
		// an empty Newlist leaves them as they were. A value under these keys that is not a String
		// throws ClassCastException.
		for (int i = 0; i < Newlist.size(); i++) {
			time = (String) Newlist.get(i).get("ride_time");
			start = (String) Newlist.get(i).get("ride_tv_start");
			end = (String) Newlist.get(i).get("ride_tv_end");
			linetime = (String) Newlist.get(i).get("ride_tv_linetime");
			ordertime = (String) Newlist.get(i).get("ride_tv_ordertime");
			longtv = (String) Newlist.get(i).get("ride_tv_long");
			money = (String) Newlist.get(i).get("ride_tv_monery");
		}
		// The resource layout must contain diy_share, or btn is null and setOnClickListener
		// throws.
		ImageView btn = (ImageView) view.findViewById(R.id.diy_share);
		final View view2 = view;
		final ViewGroup p = parent;
		final int mPosition = position;
		final int one = btn.getId();
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyRideAdapter.this.callback.onClick(view2, p, mPosition, one);
			}
		});

		return view;
	}
}
