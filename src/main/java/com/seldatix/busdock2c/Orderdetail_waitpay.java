/*
 * Shows the details of an unpaid order and marks its ticket days on a month calendar. onCreate
 * reads the saved login preferences, sets the calendar to the current month, wires up the views
 * and the calendar decor, and starts MyTask with the order id taken from the intent. MyTask
 * fetches the order in the background and parses it into myorderdetail. It then collects each
 * ticket's use time into usertime, turns those times into decor day strings through buyDates, and
 * stores the year and month of the first ticket. It posts message 0 so the handler moves the
 * calendar to that month. On success, onPostExecute fills in the text fields through init. The
 * result codes are 0 for no connection, 1 for success, 2 for a non-zero status, and 3 for a null
 * response or a JSON error.
 */
package com.seldatix.busdock2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Orderdetail_waitpay extends BaseActivity {

	private ImageView im_back;
	int lineid;
	private DatePicker picker;
	private TextView mStarttime;
	private TextView mStartplace;
	private TextView mDestination;
	private TextView mTicketprice;
	private TextView mAlltime;
	private TextView mDistance;
	private TextView mAllmoney;
	private TextView mDays;
	private int year;
	private int month;
	private String time;
	private List<String> ticket = new ArrayList<>();
	/**
	 * Holds day strings in the form year-month-day without leading zeros. buyDates fills it, and
	 * the same list is passed to both calendar decor sets.
	 */
	private List<String> dates = new ArrayList<String>();
	String URL;
	double alldistance = 0;
	String orderid;
	int lastpaybuy = 0;
	int hongbaoid = 0;
	com.seldatix.busdock2c.entity.MyOrder myorderdetail;
	/**
	 * Holds epoch milliseconds, one per ticket in ticket order. Entry 0 decides which month the
	 * calendar jumps to.
	 */
	List<Long> usertime;
	MyApplication mApplication;
	SharedPreferences preferences;
	MyActivityManager mam = MyActivityManager.getInstance();
	String mobile = "";
	String smscode = "";
	JSONObject objAll;
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam.pushOneActivity(this);
		setContentView(R.layout.orderdetail_waitpay);
		URL = "https://api.transit.example";
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		myorderdetail = new com.seldatix.busdock2c.entity.MyOrder();
		usertime = new ArrayList<>();
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobile = preferences.getString("mobile", "");
		smscode = preferences.getString("smscode", "");
		mApplication = (MyApplication) this.getApplication();
		objAll = new JSONObject();
		picker = (DatePicker) findViewById(R.id.owp_date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(new Date());
		// The "yyyy-MM" text is seven characters long: the first four are the year and the text
		// from index 5 is the month. Integer.valueOf drops the leading zero, so "07" becomes 7.
		year = Integer.valueOf(date.substring(0, 4));
		month = Integer.valueOf(date.substring(5));

		// 先显示当前月份，订单加载后再跳到购票月份
		picker.setDate(year, month);

		MonthView mView = picker.monthView;
		mView.getTicketDates(ticket);
		mView.setPrice(5);
		mView.settext(0);
		im_back = (ImageView) findViewById(R.id.im_back);
		mStarttime = (TextView) findViewById(R.id.owp_starttime);
		mStartplace = (TextView) findViewById(R.id.owp_startplace);
		mDestination = (TextView) findViewById(R.id.owp_destination);
		mTicketprice = (TextView) findViewById(R.id.owp_ticketprice);
		mAlltime = (TextView) findViewById(R.id.owp_alltime);
		mDistance = (TextView) findViewById(R.id.owp_alldistance);
		mAllmoney = (TextView) findViewById(R.id.owp_allmoney);
		mDays = (TextView) findViewById(R.id.owp_days);
		im_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Orderdetail_waitpay.this.finish();
			}
		});
		// For each day registered in buyDates, BG draws a translucent filled circle with radius
		// width/2.1 centred in the cell, and B3 draws the white label on top of it.
		picker.setDPDecor(new DPDecor() {
			@Override
			public void drawDecorB3(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(Color.WHITE);
				canvas.drawText("已下单", rect.centerX(), rect.centerY(), paint);
			}

			@Override
			public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(Color.parseColor("#8915ad8f"));
				canvas.drawCircle(rect.centerX(), rect.centerY(),
						rect.width() / 2.1f, paint);
			}
		});
		orderid = getIntent().getStringExtra("waitpay_orderid");

		MyTask mTask = new MyTask();
		mTask.execute(0);

	}

	/**
	 * This runs on the main thread. What 0 applies the year and month stored by MyTask to the
	 * calendar. What 2 reads a distance from a Bundle and shows it with the kilometre label.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				picker.setDate(year, month);
				break;
			case 1:
				Toast.makeText(Orderdetail_waitpay.this, "网络未连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Bundle bundle = (Bundle) msg.obj;
				alldistance = bundle.getDouble("distance");
				mDistance.setText(alldistance + "公里");
				break;
			}
		}
	};

	public void init() {
		// The raw distance is divided by 1000.0, so 12500 shows as 12.5 followed by the kilometre
		// label.
		mDistance.setText(myorderdetail.getDistance() / 1000.0 + "公里");
		mStarttime.setText(myorderdetail.getGotime());
		mStartplace.setText(myorderdetail.getStarting());
		mDestination.setText(myorderdetail.getTerminus());
		// Reads the first ticket, so the order must hold at least one ticket. Prices are divided
		// by 100.0, so 350 shows as 3.5 yuan.
		mTicketprice.setText(myorderdetail.getTickets().get(0).getTpriceorg() / 100.0 + "元");
		mAllmoney.setText(myorderdetail.getPriceorg() / 100.0 + "元");
		mDays.setText(myorderdetail.getTickets().size() + "张");
		// The time difference is divided by 60000, so 5400000 shows as 90 minutes.
		mAlltime.setText(myorderdetail.getTimediff() / 60000 + "分钟");

	}

	/**
	 * Each use time is formatted as yyyy-MM-dd and then shortened by cutOut before it is appended
	 * to dates. The list is not cleared first, so a second call appends the same days again.
	 */
	public void buyDates() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Log2.e(this, "usertime.size()=" + usertime.size());
		for (int i = 0; i < usertime.size(); i++) {
			Log2.e(this, dates.toString());
			dates.add(cutOut(formatter.format(new Date(usertime.get(i)))));
		}
		Log2.e(this, dates.toString());
		DPCManager m = picker.getMonthView().getmCManager();
		// 已购日期画背景圆和"已下单"字样
		m.setDecorBG(dates);
		m.setDecorB3(dates);
	}

	/**
	 * Expects a yyyy-MM-dd string and rebuilds it without zero padding: a month of "07" and a day
	 * of "05" become 7 and 5. These locals hide the year and month fields, so the fields are not
	 * changed here.
	 */
	public String cutOut(String date) {
		int year = Integer.valueOf(date.substring(0, 4));
		int month = Integer.valueOf(date.substring(5, 7));
		int day = Integer.valueOf(date.substring(8, 10));
		return year + "-" + month + "-" + day;
	}

	// 获取订单详情
	class MyTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return orderDetail();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens before the request starts, and onPostExecute dismisses it
			// whatever the result code.
			dialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only result 1 fills the views. Results 2 and 3 show the same toast.
			switch (result) {
			case 0:
				// 连不上
				AbToastUtil.showToast(Orderdetail_waitpay.this, "网络未连接");
				break;
			case 1:

				init();

				break;
			case 2:
				// 服务器被劫持
				AbToastUtil.showToast(Orderdetail_waitpay.this,
						"服务器已被外星人劫持");
				break;
			case 3:
				AbToastUtil.showToast(Orderdetail_waitpay.this,
						"服务器已被外星人劫持");
				break;
			}
			dialog.dismiss();
		}

		public Integer orderDetail() {

			Integer i;
			if (!HttpGetDataUtil.isConnectivity(Orderdetail_waitpay.this)) {
				i = 0;
			} else {
				// A null return from the GET request is treated as a network failure and gives
				// code 3.
				objAll = HttpClientUtil.get(URL + "/a/order/view/pay?orderid=" + orderid);
				// 网络错误
				if (objAll != null) {

					try {
						// Status 0 means success. fastjson then maps the extraobj object onto
						// MyOrder.
						if (objAll.getInt("status") == 0) {
							myorderdetail = JSON.parseObject(
									objAll.getJSONObject("extraobj").toString(),
									com.seldatix.busdock2c.entity.MyOrder.class);
							for (int j = 0; j < myorderdetail.getTickets()
									.size(); j++) {
								usertime.add(myorderdetail.getTickets().get(j).getUsetime());
							}

							buyDates();

							SimpleDateFormat ordersdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							// The first ticket's time is formatted and sliced, with characters 5
							// to 7 giving the month, to choose the month the calendar should show.
							Date dt = new Date(usertime.get(0));// 拿到当前的订票日期

							time = ordersdf.format(dt);
							year = Integer.valueOf(time.substring(0, 4));
							month = Integer.valueOf(time.substring(5, 7));
							Log2.e(getClass(), year + "   1111111111    " + month);
							// The calendar change is posted to the handler instead of being called
							// here, so that it runs on the main thread.
							handler.sendEmptyMessage(0);
							i = 1;
						} else {
							i = 2;
						}
					} catch (JSONException e) {
						// A missing key or a wrong type in the response lands here and gives code
						// 3.
						i = 3;
						e.printStackTrace();
					}

				} else {
					i = 3;
				}
			}
			return i;
		}
	}

}
