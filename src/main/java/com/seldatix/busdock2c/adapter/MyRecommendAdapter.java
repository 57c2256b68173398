/*
 * Binds recommended-ride maps to rows of the given layout by hand, filling six TextViews whose ids
 * come from the to array. Taps on a seventh view are forwarded to the ListItemClickHelp callback
 * with the row view, the parent, the position and that child's id.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.seldatix.busdock2c.util.ListItemClickHelp;

import java.util.List;
import java.util.Map;

public class MyRecommendAdapter extends BaseAdapter {
	private Context mContext;
	private List mData;
	private int mResource;
	private int[] mTo;
	private String[] mFrom;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> Newlist3;
	private ListItemClickHelp callback;

	public MyRecommendAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, List<Map<String, Object>> Newlist3,
			ListItemClickHelp callback) {
		mContext = context;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.Newlist3 = Newlist3;
		this.callback = callback;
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

	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}
		// The to array must hold at least seven view ids, read from index 0 to 6; fewer throws
		// ArrayIndexOutOfBoundsException. The keys ride_time, ride_tv_start, ride_tv_end,
		// ride_tv_monery, ride_tv_long and ride_tv_linetime fill item0 to item5 in that order.
		TextView item0 = (TextView) AbViewHolder.get(convertView, mTo[0]);
		TextView item1 = (TextView) AbViewHolder.get(convertView, mTo[1]);
		TextView item2 = (TextView) AbViewHolder.get(convertView, mTo[2]);
		TextView item3 = (TextView) AbViewHolder.get(convertView, mTo[3]);
		TextView item4 = (TextView) AbViewHolder.get(convertView, mTo[4]);
		TextView item5 = (TextView) AbViewHolder.get(convertView, mTo[5]);
		TextView item6 = (TextView) AbViewHolder.get(convertView, mTo[6]);
		Map<String, Object> obj = (Map<String, Object>) mData.get(position);
		// A null value skips setText, so that TextView keeps the text it already had. In a
		// recycled view, that is the text of the row it showed last.
		if (obj.get("ride_time") != null) {
			item0.setText(obj.get("ride_time").toString());
		}
		if (obj.get("ride_tv_start") != null) {
			item1.setText(obj.get("ride_tv_start").toString());
		}
		if (obj.get("ride_tv_end") != null) {
			item2.setText(obj.get("ride_tv_end").toString());
		}
		if (obj.get("ride_tv_monery") != null) {
			item3.setText(obj.get("ride_tv_monery").toString());
		}
		if (obj.get("ride_tv_long") != null) {
			item4.setText(obj.get("ride_tv_long").toString());
		}
		if (obj.get("ride_tv_linetime") != null) {
			item5.setText(obj.get("ride_tv_linetime").toString());
		}
		final View view = convertView;
		final int p = position;
		// The clicked child's id is passed so the callback can tell which control in the row was
		// tapped.
		final int one = item6.getId();
		item6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyRecommendAdapter.this.callback
						.onClick(view, parent, p, one);
			}

		});
		return convertView;
	}

	public String showDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		};
	};

}
