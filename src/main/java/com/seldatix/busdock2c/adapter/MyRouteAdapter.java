/*
 * Binds route maps to rows by hand, using five TextViews and two ImageViews found through the ids
 * in to. The selected position gets a highlighted background. A status icon is decoded from a raw
 * drawable chosen by "ride_icon". A share icon is shown and forwarded to the ListItemClickHelp
 * callback only when "ride_share" is true. The selection is held in the adapter and changed
 * through setSelectedPosition.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.util.ListItemClickHelp;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class MyRouteAdapter extends BaseAdapter {

	private Context mContext;
	private List mData;
	private int mResource;
	private int[] mTo;
	private String[] mFrom;
	private LayoutInflater mInflater;
	private static int SHARE_INFO = 1;
	private ListItemClickHelp callback;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until one is
	 * set.
	 */
	private int selectedPosition = -1;// 选中的位置
	private boolean flag = false;

	public MyRouteAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, ListItemClickHelp callback) {
		mContext = context;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;

	}

	/**
	 * getView reads this value, so only rows bound after the call change their background.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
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

		// The to array must hold at least seven ids: indices 0 to 4 must name TextViews and 5 and
		// 6 ImageViews, or the casts throw.
		TextView item0 = (TextView) AbViewHolder.get(convertView, mTo[0]);
		TextView item1 = (TextView) AbViewHolder.get(convertView, mTo[1]);
		TextView item2 = (TextView) AbViewHolder.get(convertView, mTo[2]);
		TextView item3 = (TextView) AbViewHolder.get(convertView, mTo[3]);
		TextView item4 = (TextView) AbViewHolder.get(convertView, mTo[4]);
		ImageView item5 = (ImageView) AbViewHolder.get(convertView, mTo[5]);
		ImageView item6 = (ImageView) AbViewHolder.get(convertView, mTo[6]);
		// Both branches set a colour, so a recycled view never carries the highlight to another
		// position.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.parseColor("#fff2df"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		Map<String, Object> obj = (Map<String, Object>) mData.get(position);
		if (obj.get("ride_time") != null) {

			item0.setText(obj.get("ride_time").toString());
		}
		// The keys do not follow view order: ride_money fills item1, ride_start item2, ride_signup
		// item3 and ride_end item4.
		if (obj.get("ride_start") != null) {
			item2.setText(obj.get("ride_start").toString());
		}
		if (obj.get("ride_signup") != null) {
			item3.setText(obj.get("ride_signup").toString());
		}
		if (obj.get("ride_end") != null) {
			item4.setText(obj.get("ride_end").toString());
		}
		if (obj.get("ride_money") != null) {
			item1.setText(obj.get("ride_money").toString());
		}
		// The value is unboxed from Integer, so a missing key throws NullPointerException and a
		// value of another type throws ClassCastException. The values 0, 1 and 2 pick the signup,
		// launch and unopen drawables.
		switch ((Integer) obj.get("ride_icon")) {

		case 0:
			BitmapFactory.Options opt0 = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and no alpha, against four for ARGB_8888. The
			// purgeable and input-shareable flags let BitmapFactory reclaim the pixel memory and
			// keep a reference to the input data.
			opt0.inPreferredConfig = Bitmap.Config.RGB_565;
			opt0.inPurgeable = true;
			opt0.inInputShareable = true;
			InputStream is = mContext.getResources().openRawResource(
					R.drawable.signup);
			item5.setImageBitmap(BitmapFactory.decodeStream(is, null, opt0));
			break;
		case 1:
			BitmapFactory.Options opt1 = new BitmapFactory.Options();
			opt1.inPreferredConfig = Bitmap.Config.RGB_565;
			opt1.inPurgeable = true;
			opt1.inInputShareable = true;
			InputStream is1 = mContext.getResources().openRawResource(
					R.drawable.launch);
			item5.setImageBitmap(BitmapFactory.decodeStream(is1, null, opt1));
			break;
		case 2:
			BitmapFactory.Options opt2 = new BitmapFactory.Options();
			opt2.inPreferredConfig = Bitmap.Config.RGB_565;
			opt2.inPurgeable = true;
			opt2.inInputShareable = true;
			InputStream is2 = mContext.getResources().openRawResource(
					R.drawable.unopen);
			item5.setImageBitmap(BitmapFactory.decodeStream(is2, null, opt2));
			break;
		}
		// The same unboxing rule holds: "ride_share" must hold a Boolean. INVISIBLE keeps the
		// icon's space, so rows with and without sharing keep the same layout.
		if ((Boolean) obj.get("ride_share") == true) {
			item6.setVisibility(View.VISIBLE);
			final View view = convertView;
			final int p = position;
			final int one = item6.getId();
			item6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyRouteAdapter.this.callback
							.onClick(view, parent, p, one);
				}
			});
		} else {
			item6.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
