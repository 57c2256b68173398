/*
 * Lets SimpleAdapter bind each wait-pay row from its map, then attaches two click handlers per
 * row. Both look the order up by position in the static WaitPayFragment.orderList, so that list
 * must line up with the adapter's data. The pay button sets the shared application state and
 * starts Pay. Tapping lay_waitpay starts Orderdetail_waitpay with the order id in the
 * "waitpay_orderid" extra.
 */
package com.seldatix.busdock2c.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.seldatix.busdock2c.Orderdetail_waitpay;
import com.seldatix.busdock2c.Pay;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.entity.MyOrder;
import com.seldatix.busdock2c.ui.WaitPayFragment;

import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends SimpleAdapter {
	private Context mContext;

	@SuppressWarnings("unchecked")
	public MyOrderAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Both listeners are rebuilt on every bind, so a recycled view always acts on the position
		// it now shows.
		final int mPosition = position;

		// The resource layout must contain both bt_wpo_pay and lay_waitpay; if either is missing,
		// setOnClickListener throws NullPointerException.
		Button btn = (Button) view.findViewById(R.id.bt_wpo_pay);

		View mLay_waitpay = view.findViewById(R.id.lay_waitpay);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myorderintent = new Intent(mContext, Pay.class);

				// Pay receives no extras. The pay flag 1 and the order id are set on the shared
				// application object before it starts. A refresh empties orderList before its
				// rows go, and a tap on such a row does nothing.
				if (mPosition >= WaitPayFragment.orderList.size()) {
					return;
				}
				MyOrder myorder = WaitPayFragment.orderList.get(mPosition);
				WaitPayFragment.mApplication.setFlagpay(1);
				WaitPayFragment.mApplication.setOrderid(myorder.getOrderid());
				mContext.startActivity(myorderintent);
			}
		});

		mLay_waitpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myorderdetailintent = new Intent(mContext,
						Orderdetail_waitpay.class);
				// Same bounds check as the pay button: a tap after orderList has shrunk opens
				// nothing.
				if (mPosition >= WaitPayFragment.orderList.size()) {
					return;
				}
				myorderdetailintent.putExtra("waitpay_orderid",
						WaitPayFragment.orderList.get(mPosition).getOrderid());
				mContext.startActivity(myorderdetailintent);
			}
		});

		return view;
	}
}
