/*
 * Displays a cancelled order from an OrderDetail passed as the "OrderDetail" serializable extra
 * and lets the user buy again. onCreate copies the object's getters straight into the text views;
 * only the order time and the final payment are reformatted. The rebuy button forwards the same
 * object to TicketChoice with flag 3 and closes this screen, while back opens Host.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldatix.busdock2c.entity.OrderDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

//已取消订单里面的 重新购票 
public class RepayOrderDetail extends BaseActivity implements View.OnClickListener {

	private ImageView im_back;// 返回按钮

	private TextView mStarttime;
	private TextView mDays;
	private TextView mAllmoney;
	private TextView mTicketprice;
	private TextView mPaytype;
	private TextView mOrderid;
	private TextView mOrdertime;
	private TextView mAlltime;
	private TextView mStartplace;
	private TextView mDestination;
	private TextView mRedpacket;
	private TextView mLastpay;
	private TextView mStatus;
	private TextView mDistance;

	private Button bt_repay;// 重新购买按钮

	/**
	 * Replaced in onCreate by the object from the Intent, so the initial instance is never shown.
	 */
	OrderDetail orderdetail = new OrderDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail_cancel);

		bt_repay = (Button) findViewById(R.id.bt_rebuy);
		im_back = (ImageView) findViewById(R.id.im_back);

		mStarttime = (TextView) findViewById(R.id.rod_starttime);
		mStartplace = (TextView) findViewById(R.id.rod_startplace);
		mDestination = (TextView) findViewById(R.id.rod_destination);
		mTicketprice = (TextView) findViewById(R.id.rod_ticketprice);
		mAlltime = (TextView) findViewById(R.id.rod_alltime);
		mOrdertime = (TextView) findViewById(R.id.rod_ordertime);
		mOrderid = (TextView) findViewById(R.id.rod_orderid);
		mPaytype = (TextView) findViewById(R.id.rod_paytype);
		mAllmoney = (TextView) findViewById(R.id.rod_allmoney);
		mDays = (TextView) findViewById(R.id.rod_days);
		mRedpacket = (TextView) findViewById(R.id.rod_redpacket);
		mLastpay = (TextView) findViewById(R.id.rod_lastpay);
		mStatus = (TextView) findViewById(R.id.rod_status);
		mDistance = (TextView) findViewById(R.id.rod_distance);

		bt_repay.setOnClickListener(this);
		im_back.setOnClickListener(this);

		Intent intent = getIntent();
		 // The extra is required: without it this is null and the setText calls below fail.
		 orderdetail = (OrderDetail) intent.getSerializableExtra("OrderDetail");
		
		 mStarttime.setText(orderdetail.getStartime());
		 mStartplace.setText(orderdetail.getStartplace());
		 mDestination.setText(orderdetail.getDestination());
		 mTicketprice.setText(orderdetail.getTicketprice());
		 mAlltime.setText(orderdetail.getAlltime());
		 mDistance.setText(orderdetail.getDistance()+"公里");
		
		// The order time is a millisecond timestamp shown as a date only, e.g. "2024-05-01" style
		// with no time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(orderdetail.getTime());
		String time = sdf.format(dt);
		mOrdertime.setText(time+"");
		mOrderid.setText(orderdetail.getId()+"");
		mPaytype.setText(orderdetail.getPaytype());
		mAllmoney.setText(orderdetail.getAllmoney());
		mDays.setText(orderdetail.getDay());
		mRedpacket.setText(orderdetail.getDiscount());
		// lastpay must be a string of an integer number of cents, e.g. "1250" gives "12.5元";
		// Integer.valueOf throws on anything else. The other amounts are shown exactly as stored.
		mLastpay.setText(Integer.valueOf(orderdetail.getLastpay()) / 100.0
				+ "元");
		// The status text is fixed because this screen is only used for cancelled orders.
		mStatus.setText("已取消");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.im_back:// 返回
			Intent backintent = new Intent(RepayOrderDetail.this, Host.class);
			startActivity(backintent);
			finish();
			break;
		case R.id.bt_rebuy:		//重新购买
			Intent intent = new Intent(RepayOrderDetail.this,TicketChoice.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("OrderDetail", orderdetail);
			intent.putExtras(bundle);			
			intent.putExtra("flag",3);
			startActivity(intent);			
			// Finishing here means returning from TicketChoice skips this cancelled-order screen.
			finish();
			break;
		default:
			break;
		}
	}
}
