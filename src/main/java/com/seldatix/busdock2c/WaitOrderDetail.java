/*
 * Shows an order awaiting payment and lets the user pay it, cancel it, or go back. onCreate reads
 * an OrderDetail from the intent, fills the text views, prepares a progress dialog, and sets the
 * BeeCloud and WeChat pay credentials. The continue button calls pay, which uses Flags to choose
 * WeChat (0) or Alipay (1) and sends the lastpay amount with the order id to BeeCloud
 * asynchronously. bcCallback closes the dialog and reports the outcome on the UI thread; on
 * success it opens Host on page 1. Cancel passes the same order to RepayOrderDetail, and back
 * returns to Host.
 */
package com.seldatix.busdock2c;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.seldatix.busdock2c.entity.OrderDetail;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 待支付订单
 * 
 */
public class WaitOrderDetail extends BaseActivity implements OnClickListener {
	private Button btn_cancle;
	private Button btn_continue;
	private ImageView im_back;
	private TextView mStarttime;
	private TextView mStartplace;
	private TextView mDestination;
	private TextView mTicketprice;
	private TextView mAlltime;
	private TextView mDistance;// 里程
	private TextView mOrdertime;
	private TextView mOrderid;
	private TextView mPaytype;
	private TextView mAllmoney;
	private TextView mDays;
	private TextView mRedpacket;
	private TextView mLastpay;
	private TextView mStatus;
	/**
	 * The default instance is replaced in onCreate by the one from the intent extra.
	 */
	OrderDetail orderdetail = new OrderDetail();
	private ProgressDialog loadingDialog;
	/**
	 * genBillNum uses this to produce a 17-digit timestamp such as 20240101123045123.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS", Locale.CHINA);
	String orderid;
	MyActivityManager mam = MyActivityManager.getInstance();
	Map<String, String> mapOptional;
	/**
	 * Selects the payment channel: 0 is WeChat and 1 is Alipay; pay ignores any other value.
	 */
	int Flags = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail_wait);
		// Registers this screen with the shared MyActivityManager stack.
		mam.pushOneActivity(this);
		btn_cancle = (Button) this.findViewById(R.id.bt_cancel);
		btn_continue = (Button) this.findViewById(R.id.bt_continue);
		im_back = (ImageView) this.findViewById(R.id.im_back);
		mStarttime = (TextView) this.findViewById(R.id.od_starttime);
		mStartplace = (TextView) this.findViewById(R.id.od_startplace);
		mDestination = (TextView) this.findViewById(R.id.od_destination);
		mTicketprice = (TextView) this.findViewById(R.id.od_ticketprice);
		mAlltime = (TextView) this.findViewById(R.id.od_alltime);
		mOrdertime = (TextView) this.findViewById(R.id.od_ordertime);
		mOrderid = (TextView) this.findViewById(R.id.od_orderid);
		mPaytype = (TextView) this.findViewById(R.id.od_paytype);
		mAllmoney = (TextView) this.findViewById(R.id.od_allmoney);
		mDays = (TextView) this.findViewById(R.id.od_days);
		mRedpacket = (TextView) this.findViewById(R.id.od_redpacket);
		mLastpay = (TextView) this.findViewById(R.id.od_lastpay);
		mStatus = (TextView) this.findViewById(R.id.od_status);
		mDistance = (TextView) this.findViewById(R.id.od_distance);

		btn_cancle.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		im_back.setOnClickListener(this);

		Intent intent = getIntent();
		orderdetail = (OrderDetail) intent.getSerializableExtra("OrderDetail");
		mStarttime.setText(orderdetail.getStartime());
		mStartplace.setText(orderdetail.getStartplace());
		mDestination.setText(orderdetail.getDestination());
		mTicketprice.setText(orderdetail.getTicketprice());
		mAlltime.setText(orderdetail.getAlltime());
		mDistance.setText(orderdetail.getDistance() + "公里");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(orderdetail.getTime());
		String time = sdf.format(dt);
		mOrdertime.setText(time + "");
		mOrderid.setText(orderdetail.getId() + "");
		mPaytype.setText(orderdetail.getPaytype());
		mAllmoney.setText(orderdetail.getAllmoney());
		mDays.setText(orderdetail.getDay());
		mRedpacket.setText(orderdetail.getDiscount());
		// lastpay is a numeric string in hundredths of a yuan, for example "1250" → 12.5元. A
		// non-numeric value throws NumberFormatException.
		mLastpay.setText((Integer.valueOf(orderdetail.getLastpay()) / 100.0)
				+ "元");
		mStatus.setText("待支付");
		orderid = orderdetail.getId();
		mapOptional = orderdetail.getMapOptional();

		// Without a "Flags" extra this defaults to WeChat.
		Flags = intent.getIntExtra("Flags", 0);

		loadingDialog = new ProgressDialog(WaitOrderDetail.this);
		loadingDialog.setMessage("启动第三方支付，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		// The credentials are set here, before any pay call, since both payment requests rely on
		// them.
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");

	}

	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			// The dialog is closed before switching threads; the Toasts and startActivity then run
			// through runOnUiThread.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			loadingDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();
					// The result is one of the strings "SUCCESS", "CANCEL", "FAIL" or "UNKNOWN";
					// anything else is reported as invalid.
					if (result.equals("SUCCESS")) {
						Toast.makeText(WaitOrderDetail.this, "用户支付成功", Toast.LENGTH_LONG).show();
						Intent intentsuccess = new Intent(WaitOrderDetail.this,
								Host.class);
						// page 1 tells Host which page to open after a successful payment.
						intentsuccess.putExtra("page", 1);
						startActivity(intentsuccess);
					} else if (result.equals("CANCEL"))
						Toast.makeText(WaitOrderDetail.this, "用户取消支付",
								Toast.LENGTH_LONG).show();
					else if (result.equals("FAIL"))
						Toast.makeText(
								WaitOrderDetail.this,
								"支付失败, 原因: " + bcPayResult.getErrMsg() + ", "
										+ bcPayResult.getDetailInfo(),
								Toast.LENGTH_LONG).show();
					else if (result.equals("UNKNOWN"))
						Toast.makeText(WaitOrderDetail.this, "订单状态未知",
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(WaitOrderDetail.this, "invalid return",
								Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			Intent intent = new Intent(WaitOrderDetail.this,
					RepayOrderDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("OrderDetail", orderdetail);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.im_back:
			Intent backintent = new Intent(WaitOrderDetail.this, Host.class);
			startActivity(backintent);
			this.finish();
			break;
		case R.id.bt_continue:
			// 调用第三方支付
			pay();
			break;
		}
	}

	public void pay() {
		Log2.e(this, Flags + "");
		if (Flags == 0) {
			loadingDialog.show();
			// A WeChat request is sent only when the WeChat app is installed and supports payment.
			if (BCPay.isWXAppInstalledAndSupported()
					&& BCPay.isWXPaySupported()) {
				// The amount is the same integer shown as lastpay (hundredths of a yuan), and
				// orderid serves as the bill number, so both channels bill the same order.
				BCPay.getInstance(this).reqWXPaymentAsync("码头快车",
						Integer.valueOf(orderdetail.getLastpay()), orderid,
						mapOptional, bcCallback);
			}
		} else if (Flags == 1) {
			loadingDialog.show();
			// 支付宝支付
			Log2.e(this, "123");
			BCPay.getInstance(this).reqAliPaymentAsync("码头快车",
					Integer.valueOf(orderdetail.getLastpay()), orderid,
					mapOptional, bcCallback);
		}
	}

	/**
	 * Formats the current time with simpleDateFormat, so two calls in the same millisecond give
	 * the same string.
	 */
	String genBillNum() {
		return simpleDateFormat.format(new Date());
	}
}
