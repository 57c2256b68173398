/*
 * Binds a list of row maps to msg_item views and keeps each view's looked-up children in a
 * ViewHolder stored as its tag. The row map is both the source and the store: the three texts are
 * read from it, and the checkbox writes its state back under "msg_ckbox" as "true" or "false",
 * which the next bind reads again. Checkbox visibility and a bind counter depend on the static
 * myMsg.delete and myMsg.flag switches, and the counter clears flag.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.myMsg;
import com.seldatix.busdock2c.util.Log2;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MyMsgAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Static, so one count is shared by every MyMsgAdapter instance and outlives any single
	 * adapter; getView raises it and resets it to 0.
	 */
	static int i = 0;

	@SuppressWarnings("unchecked")
	public MyMsgAdapter(List<Map<String, Object>> newlist, Context context) {
		this.context = context;
		this.list = newlist;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.msg_item, null);
			holder.msg_tv_time = (TextView) convertView
					.findViewById(R.id.msg_tv_time);// 时间
			holder.msg_tv_title = (TextView) convertView
					.findViewById(R.id.msg_tv_title);// 标题
			holder.msg_tv_beg = (TextView) convertView
					.findViewById(R.id.msg_tv_beg);// 简介
			holder.msg_ckbox = (CheckBox) convertView
					.findViewById(R.id.msg_ckbox);
			holder.msg_iv_title = (ImageView) convertView
					.findViewById(R.id.msg_iv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The listener is replaced before setChecked below runs. Otherwise a recycled view's
			// old listener, which still captures its former position, would write this row's state
			// into the former row's map.
			holder.msg_ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						list.get(position).put("msg_ckbox", "true");
					} else {
						list.get(position).put("msg_ckbox", "false");
					}
				}

			});
			// Each of these keys needs a non-null value. A null makes toString throw, the catch
			// below logs it, and the row is returned only partly bound.
			holder.msg_tv_title.setText(list.get(position).get("msg_tv_title")
					.toString());
			holder.msg_tv_beg.setText(list.get(position).get("msg_tv_beg")
					.toString());
			holder.msg_tv_time.setText(list.get(position).get("msg_tv_time")
					.toString());
			holder.msg_iv_title.setBackgroundResource(R.drawable.msg);
			// The checkbox shows while delete mode (myMsg.delete) is on, however often and
			// whichever rows the list binds.
			holder.msg_ckbox.setVisibility(View.INVISIBLE);
			if (myMsg.flag == true) {
				i++;
			}
			if (myMsg.delete == true) {
				holder.msg_ckbox.setVisibility(View.VISIBLE);
			}
			// This setChecked also fires the new listener, which writes the same value back. A
			// missing "msg_ckbox" value throws here.
			holder.msg_ckbox.setChecked(list.get(position).get("msg_ckbox")
					.equals("true"));
			Log2.e(getClass(), "i=" + i);

			// After one binding per row, flag is cleared and the counter reset. With 3 rows, the
			// third bound row ends the pass; a list that shrank meanwhile ends it too.
			if (i >= list.size()) {
				myMsg.flag = false;
				i = 0;

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log2.e(getClass(), e.getMessage());
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The inherited defaults give one view type, so any recycled msg_item view can serve any
		// position.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	final class ViewHolder {
		TextView msg_tv_title, msg_tv_beg, msg_tv_time;
		ImageView msg_iv_title;
		CheckBox msg_ckbox;
	}

}
