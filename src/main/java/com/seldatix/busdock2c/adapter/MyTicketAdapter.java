/*
 * Adapter for ticket rows: SimpleAdapter fills each row from its map, then getView gives rows
 * whose order-time text equals today's date a tinted background and wires the row's share icon to
 * the ListItemClickHelp callback. The callback gets the row view, the list, the position and the
 * icon's view id, so one handler can serve several controls.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.util.ListItemClickHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyTicketAdapter extends SimpleAdapter {

	Long time0;
	Long time24;
	private ListItemClickHelp callback;

	public MyTicketAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, ListItemClickHelp callback) {
		super(context, data, resource, from, to);
		this.context = context;
		this.callback = callback;

	}

	Context context;

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// The base class binds the mapped fields and may reuse convertView, so the background is
		// set on both branches; otherwise a recycled row could keep the tint of an earlier one.
		final View view = super.getView(position, convertView, parent);
		TextView ride_tv_ordertime = (TextView) view
				.findViewById(R.id.ride_tv_ordertime);
		LinearLayout ll_ticket_item = (LinearLayout) view
				.findViewById(R.id.ll_ticket_item);
		// The text must match exactly, since it is compared as a whole with the yyyy-MM-dd string;
		// a value that also carries a time of day never matches and stays white.
		String t = getTime();
		if (ride_tv_ordertime.getText().equals(t)) {
			ll_ticket_item.setBackgroundColor(Color.parseColor("#fff2df"));
		} else {
			ll_ticket_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// 分享按钮
		final ImageView btn = ((ImageView) view.findViewById(R.id.diy_share));
		final int p = position;
		// The icon's resource id goes to the callback as a tag, which lets the handler tell this
		// click apart from clicks on other views in the same row.
		final int one = btn.getId();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p, one);
			}
		});

		return view;
	}

	/**
	 * Formats the current instant in the device's default time zone, with a new formatter on each
	 * call, so the date rolls over at local midnight.
	 */
	public String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date(System.currentTimeMillis()));
		return time;
	}
}
