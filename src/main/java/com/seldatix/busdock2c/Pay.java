/*
 * Shows the route, ticket count and price of a bus order and takes payment for it by WeChat Pay or
 * Alipay through the BeeCloud SDK, or by a red packet that covers the whole amount. When flagpay
 * is 0 the order data comes from the application object in onCreate; when it is 1, each resume has
 * MyTask fetch the order and fill the views in init. Confirming calls questpay, which turns the
 * shown amount texts into fen and posts them on a worker thread. The reply fills mapOptional, and
 * a message to handler then starts pay or RedPay according to Flags. Worker threads reach the UI
 * only by sending numbered messages to handler, and SDK results come back through bcCallback.
 */
package com.seldatix.busdock2c;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.HongBao;
import com.seldatix.busdock2c.entity.OrderDetail;
import com.seldatix.busdock2c.entity.OrderTickets;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay extends BaseActivity implements View.OnClickListener {
	private View lay_wx, lay_alipy, lay_redpackage;
	private TextView starttime, startplace, destination, ticketprice, mAlltime,
			mdistance, mDiscount, tv_days, mAlipy, mWx;
	private TextView mAllmoney;
	private ImageView im_alipy, im_wx, im_back, im_discount, im_wx_pic,
			im_alipy_pic;
	private View lay_hongbao;

	/**
	 * Chosen payment path: -1 none yet, 0 WeChat, 1 Alipay, 2 red packet paying in full (set only
	 * by Reinit). questpay refuses to run while it is -1.
	 */
	int Flags = -1;
	private Button sure;
	int flag = 0;
	/**
	 * Copied from the application in onCreate; 0 means the order is already in the application
	 * object, 1 means it must be fetched by orderid on resume.
	 */
	int flagpay = -1;
	/**
	 * Amount to charge in fen, set by questpay and sent both to the server and to the SDK.
	 */
	int lastpay = 1;
	/**
	 * Red packet value in fen; non-zero makes questpay subtract the discount text from the total.
	 */
	int discount = 0;
	int days =0;
	int lineid = 0;
	int banciid =0;
	OrderDetail orderdetail = new OrderDetail();
	private List<OrderTickets> orderTicketList;
	long ordertime = 0l;
	long hongbaoid = 0l;
	HongBao hongbao = new HongBao();
	SharedPreferences preferences;
	String orderid;
	/**
	 * Gives a 17-digit stamp running from year to milliseconds.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS", Locale.CHINA);
	/**
	 * Matches an optional minus sign followed by digits, such as "1250" or "-950".
	 */
	public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";
	private MyApplication mApplication;
	String mobile = "";
	String smscode = "";
	double alldistance = 0;
	int endStationIndex, startStationIndex;
	private ProgressDialog loadingDialog;
	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main
	 * thread. The worker threads in questpay, RedPay and pay send it numbered codes so that
	 * dialogs, toasts and navigation happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(Pay.this);
				builder.setTitle("提示");
				builder.setMessage("没有安装微信客户端，请先安装");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// pay() showed the loading dialog before it found WeChat missing, so it is closed
				// here before the alert appears.
				loadingDialog.dismiss();
				builder.create().show();
				break;
			case 1:
				Toast.makeText(Pay.this, "网络未连接", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Pay.this, "支付成功", Toast.LENGTH_SHORT).show();
				Intent intentsuccess = new Intent(Pay.this, Host.class);
				intentsuccess.putExtra("page", 1);
				startActivity(intentsuccess);
				finish();
				break;
			case 3:
				Toast.makeText(Pay.this, "支付失败", Toast.LENGTH_SHORT).show();
				Intent intentfailure1 = new Intent(Pay.this, MyOrder.class);
				startActivity(intentfailure1);
				finish();
				break;
			// Sent by questpay once the server has accepted the amount. This is where the chosen
			// path actually starts.
			case 4:
				if (Flags == 0 || Flags == 1) {
					Log2.e(getClass(), "Flags=" + Flags);
					pay();
				} else if (Flags == 2) {
					Log2.e(getClass(), "Flags=" + Flags);
					RedPay();
				}
				break;
			case 5:
				Toast.makeText(Pay.this, "付款请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				String result = (String) msg.obj;
				Toast.makeText(Pay.this, result, Toast.LENGTH_SHORT).show();
				Intent intentfailure = new Intent(Pay.this, MyOrder.class);
				startActivity(intentfailure);
				finish();
			}
		}
	};
	MyActivityManager mam = MyActivityManager.getInstance();
	String URL;
	JSONObject objAll;
	com.seldatix.busdock2c.entity.MyOrder myorderdetail;
	Map<String, String> mapOptional;

	protected void onCreate(Bundle savedInstanceState) {
		Log2.e(getClass(), "CHENCHEN");
		mam.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydetail);
		URL = "https://api.transit.example";
		objAll = new JSONObject();
		myorderdetail = new com.seldatix.busdock2c.entity.MyOrder();
		orderTicketList = new ArrayList<OrderTickets>();
		// The mobile and smscode stored here are what RedPay uses to log in again when the server
		// reports status 1.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		mobile = preferences.getString("mobile", "");
		smscode = preferences.getString("smscode", "");
		mapOptional = new HashMap<String, String>();
		mApplication = (MyApplication) getApplication();
		lay_wx = findViewById(R.id.lay_wx);
		lay_alipy = findViewById(R.id.lay_alipy);
		sure = (Button) findViewById(R.id.paydetail_sure);
		im_wx = (ImageView) findViewById(R.id.iv_wx);
		im_alipy = (ImageView) findViewById(R.id.iv_alipy);
		im_back = (ImageView) findViewById(R.id.im_pay_back);
		lay_redpackage = findViewById(R.id.lay_redpackage);
		mAllmoney = (TextView) findViewById(R.id.paydetail_money);
		im_discount = (ImageView) findViewById(R.id.iv_pay);
		mDiscount = (TextView) findViewById(R.id.tv_pay_discount);
		starttime = (TextView) findViewById(R.id.pay_starttime);
		startplace = (TextView) findViewById(R.id.pay_startplace);
		destination = (TextView) findViewById(R.id.pay_destination);
		ticketprice = (TextView) findViewById(R.id.paydetail_price);
		mAlltime = (TextView) findViewById(R.id.pay_alltime);
		mdistance = (TextView) findViewById(R.id.paydetail_distance);
		im_alipy_pic = (ImageView) findViewById(R.id.pay_im3);
		im_wx_pic = (ImageView) findViewById(R.id.pay_im2);
		tv_days = (TextView) findViewById(R.id.paydetail_number);
		mAlipy = (TextView) findViewById(R.id.pay_tvalipy);
		mWx = (TextView) findViewById(R.id.pay_tvwx);
		lay_hongbao = findViewById(R.id.lay_hongbao);
		lay_wx.setOnClickListener(this);
		lay_alipy.setOnClickListener(this);
		sure.setOnClickListener(this);
		im_back.setOnClickListener(this);
		lay_redpackage.setOnClickListener(this);
		flagpay = mApplication.getFlagpay();
		if (flagpay == 0 && mApplication.getOrderdetail() != null) {
			orderdetail = mApplication.getOrderdetail();
			orderid = orderdetail.getId();
			lineid = orderdetail.getLineid();
			starttime.setText(orderdetail.getStartime());
			startplace.setText(orderdetail.getStartplace());
			destination.setText(orderdetail.getDestination());
			ticketprice.setText(orderdetail.getTicketprice() + "元");
			ordertime = orderdetail.getTime();
			// In this path the stored total is a string of fen, so "1250" is shown as "12.5元".
			// Reinit and questpay later parse this text back.
			mAllmoney.setText(Integer.valueOf(orderdetail.getAllmoney()) / 100.0
					+ "元");
			mAlltime.setText(orderdetail.getAlltime());
			alldistance = orderdetail.getDistance();
			mdistance.setText(alldistance + "公里");
			tv_days.setText(orderdetail.getDay());
			banciid = orderdetail.getBanciid();
			orderTicketList = orderdetail.getTickets();
			startStationIndex = orderdetail.getStartStationIndex();
			endStationIndex = orderdetail.getEndStationIndex();
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("启动第三方支付，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		// 初始化 BeeCloud
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		// 初始化微信支付功能
		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
	}

	/**
	 * Runs on the main thread after MyTask has loaded myorderdetail. Fen become yuan, metres
	 * become kilometres (12500 → 12.5), and milliseconds become whole minutes (5400000 → 90). The
	 * ticket price is read from the first ticket, so the list must not be empty. Reinit comes last
	 * because it parses the total text set here.
	 */
	public void init() {
		starttime.setText(myorderdetail.getGotime());
		startplace.setText(myorderdetail.getStarting());
		destination.setText(myorderdetail.getTerminus());
		mAllmoney.setText(myorderdetail.getPriceorg() / 100.0 + "元");
		ordertime = myorderdetail.getOrdertime();
		alldistance = myorderdetail.getDistance() / 1000.0;
		mdistance.setText(alldistance + "公里");
		tv_days.setText(myorderdetail.getTickets().size() + "张");
		mAlltime.setText(myorderdetail.getTimediff() / 60000L + "分钟");
		ticketprice.setText(myorderdetail.getTickets().get(0).getTpriceorg()
				/ 100.0 + "元");
		startStationIndex = myorderdetail.getStartStationIndex();
		endStationIndex = myorderdetail.getEndStationIndex();
		banciid = myorderdetail.getBanciid();
		lineid = myorderdetail.getLineid();
		Reinit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_pay_back:
			Intent backintent = new Intent(Pay.this, Host.class);
			startActivity(backintent);
			finish();
			break;
		// Passes the shown total, still with its "元" suffix, to the voucher screen. The chosen red
		// packet is read later by Reinit from this activity's intent extra "discount".
		case R.id.lay_redpackage:
			String allmoney = mAllmoney.getText().toString().trim();
			Intent intent = new Intent(Pay.this, MyVoucher.class);
			intent.putExtra("totalmoney", allmoney);
			intent.putExtra("flag", flag);
			startActivity(intent);
			break;
		case R.id.lay_wx:
			im_wx.setBackgroundResource(R.drawable.onchose);
			im_alipy.setBackgroundResource(R.drawable.offchose);
			Flags = 0;
			break;
		case R.id.lay_alipy:
			im_alipy.setBackgroundResource(R.drawable.onchose);
			im_wx.setBackgroundResource(R.drawable.offchose);
			Flags = 1;
			break;
		case R.id.paydetail_sure:
			if (Flags == -1) {
				Toast.makeText(Pay.this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
			} else {
				questpay();

			}
			break;
		}
	}

	/**
	 * The amount comes from the displayed texts, not from stored numbers, so they must keep the
	 * "<number>元" form set by onCreate, init or Reinit. A text without "元" makes substring throw.
	 */
	public void questpay() {
		final String allmoneystr = mAllmoney.getText() + "";
		final String discountstr = mDiscount.getText() + "";
		if (discount != 0) {
			// Amount to charge, in fen, worked out from the shown texts: "12.5元" less the discount
			// text "—3.0元" (its leading dash is dropped by substring(1)) gives 1250 - 300 = 950.
			// Rounded, since such a difference can lie just below a whole fen: 8.0 less 4.15 gives
			// 384.99999999999994.
			lastpay = (int) Math.round(Double.parseDouble(allmoneystr.substring(0,
					allmoneystr.lastIndexOf("元"))) * 100 - Double
					.parseDouble(discountstr.substring(1,
							discountstr.lastIndexOf("元"))) * 100);
		} else {
			// With no discount, "12.5元" gives 12.5 × 100 = 1250 fen.
			lastpay = (int) Math.round(Double.parseDouble(allmoneystr.substring(0,
					allmoneystr.lastIndexOf("元"))) * 100);
		}
		Log2.e(getClass(), "lastpay1=" + lastpay);
		new Thread() {
			public void run() {
				// A missing connection sends code 1, which only shows a toast; nothing is posted.
				if (!HttpGetDataUtil.isConnectivity(Pay.this)) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = false;
					handler.sendMessage(msg);
				} else {
					JSONObject json = new JSONObject();
					String url = Pay.this.URL
							+ "/a/order/u/bc/optional";
					try {
						json.put("id", orderid);
						json.put("hongbaoid", hongbaoid);
						json.put("pricebuy", lastpay);
						Log2.e(getClass(), "orderid=" + orderid);
						Log2.e(getClass(), "hongbaoid=" + hongbaoid);
						Log2.e(getClass(), "lastpay=" + lastpay);
						Log2.e(getClass(), "json=" + json.toString());
						// This local objAll hides the field of the same name, so the field keeps
						// the last order view reply. Each of the six keys read below must be
						// present, or the JSONException path sends code 5.
						JSONObject objAll = HttpClientUtil.post(url, json, Pay.this);
						if (objAll != null) {
							String mask = objAll.getString("mask");
							String hongbaoid = String.valueOf(objAll
									.getLong("hongbaoid"));
							String pricebuy = String.valueOf(objAll
									.getInt("pricebuy"));
							String orderid = objAll.getString("orderid");
							String isPay = String.valueOf(objAll
									.getBoolean("isPay"));
							String priceorg = String.valueOf(objAll
									.getInt("priceorg"));

							// Stored as strings because the SDK takes this map as optional
							// parameters. It is also saved into OrderDetail when the user cancels.
							mapOptional.put("mask", mask);
							mapOptional.put("hongbaoid", hongbaoid);
							mapOptional.put("pricebuy", pricebuy);
							mapOptional.put("orderid", orderid);
							mapOptional.put("isPay", isPay);
							mapOptional.put("priceorg", priceorg);
							Message msg = Message.obtain();
							msg.what = 4;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * Called from handler code 4 on the main thread after questpay has filled lastpay and
	 * mapOptional. The order id is used as the bill number, and the SDK result arrives in
	 * bcCallback, which closes the loading dialog.
	 */
	public void pay() {
		if (Flags == 0) {// 微信
			loadingDialog.show();
			// 检测微信是否安装，并且检测当前版本是否支持微信支付
			if (BCPay.isWXAppInstalledAndSupported()
					&& BCPay.isWXPaySupported()) {
				BCPay.getInstance(Pay.this).reqWXPaymentAsync("码头快车",
						lastpay, orderid, mapOptional, bcCallback);
			} else {
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		} else if (Flags == 1) {// 支付宝支付
			loadingDialog.show();
			// 无需检测是否安装支付宝，调用支付宝支付
			BCPay.getInstance(Pay.this).reqAliPaymentAsync("码头快车", lastpay,
					orderid, mapOptional, bcCallback);

		}
	}

	/**
	 * Formats the current time with simpleDateFormat, such as a 17-digit year-to-millisecond
	 * string.
	 */
	String genBillNum() {
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Copies what is on screen back into orderdetail, so the texts keep their "元" suffixes, and
	 * lastpay becomes a string. The pay type stays unchanged when Flags is -1.
	 */
	public OrderDetail getOrderdetail() {
		orderdetail.setStartime(starttime.getText() + "");
		orderdetail.setStartplace(startplace.getText() + "");
		orderdetail.setDestination(destination.getText() + "");
		orderdetail.setTicketprice(ticketprice.getText() + "");
		orderdetail.setAlltime(mAlltime.getText() + "");
		orderdetail.setTime(ordertime);
		orderdetail.setId(orderid);
		if (Flags == 0) {
			orderdetail.setPaytype("微信支付");
		} else if (Flags == 1) {
			orderdetail.setPaytype("支付宝支付");
		} else if (Flags == 2) {
			orderdetail.setPaytype("红包全额支付");
		}
		orderdetail.setAllmoney(mAllmoney.getText() + "");
		orderdetail.setDay(tv_days.getText() + "");
		orderdetail.setDiscount(mDiscount.getText() + "");
		orderdetail.setDistance(alldistance);
		orderdetail.setLastpay(String.valueOf(lastpay));
		orderdetail.setMapOptional(mapOptional);
		orderdetail.setBanciid(banciid);
		orderdetail.setLineid(lineid);
		orderdetail.setStartStationIndex(startStationIndex);
		orderdetail.setEndStationIndex(endStationIndex);
		return orderdetail;
	}

	/**
	 * Pays the whole order with the red packet. Status 0 sends code 2 (success), status 1 triggers
	 * a login and retry, and any other status or a JSON error sends code 3. A null reply sends no
	 * message.
	 */
	public void RedPay() {
		new Thread() {
			public void run() {
				if (!HttpGetDataUtil.isConnectivity(Pay.this)) {
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					try {
						JSONObject json = new JSONObject();
						String url = Pay.this.URL
								+ "/a/order/u/buy/justby/hongbao";
						json.put("hongbaoid", hongbaoid);
						json.put("id", orderid);
						Log2.e(getClass(), "hongbaoid=" + hongbaoid);
						Log2.e(getClass(), "orderid=" + orderid);
						Log2.e(getClass(), "jsonhongbao=" + json.toString());
						JSONObject allobject = HttpClientUtil.post(url, json,
								Pay.this);
						if (allobject != null) {
							Log2.e(getClass(), allobject.toString());
							if (allobject.getInt("status") == 0) {
								Message msg = Message.obtain();
								msg.what = 2;
								handler.sendMessage(msg);
							} else if (allobject.getInt("status") == 1) {
								// 会话失效时用保存的手机号和验证码重新登录后重试
								if (!smscode.equals("") && !mobile.equals("")) {
									// Logs in with the saved SMS code as the password. Only a
									// status 0 login starts RedPay again on a new thread. If the
									// retry also gets status 1, it logs in again, and this
									// repeats.
									String url1 = Pay.this.URL
											+ "/a/u/account/pub/login";
									JSONObject login_json = new JSONObject();
									login_json.put("mobile", mobile);
									login_json.put("password", smscode);
									JSONObject json_result = HttpClientUtil
											.post(url1, login_json, Pay.this);
									if (json_result != null) {
										if (json_result.getInt("status") == 0) {
											RedPay();
										}
									}
								}
							} else {
								Message msg = Message.obtain();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.e(getClass(), "KimKim");
		// Runs on every resume, including a return from the voucher screen. So a flagpay of 1
		// refetches the order, and every other value re-applies the red packet to the texts
		// already shown.
		if (flagpay == 1) {
			if (mApplication.getOrderid() != null) {
				orderid = mApplication.getOrderid();
				MyTask mTask = new MyTask();
				mTask.execute(0);
			}
		} else {
			Reinit();
		}
	}

	/**
	 * Clears the channel choice first, so any resume asks the user to choose again. If the red
	 * packet is worth at least the total, for example 1500 fen against "12.5元", both channels are
	 * greyed out and made unclickable. The discount text then shows the total, "—12.5元", and Flags
	 * becomes 2, so questpay computes 1250 − 1250 = 0. Otherwise 300 fen shows "—3.0元".
	 */
	public void Reinit() {
		Flags = -1;
		im_wx.setBackgroundResource(R.drawable.offchose);
		im_alipy.setBackgroundResource(R.drawable.offchose);
		hongbao = (HongBao) getIntent().getSerializableExtra("discount");
		if (hongbao != null) {
			im_discount.setVisibility(View.GONE);
			hongbaoid = hongbao.getId();
			discount = hongbao.getMoney();
			Log2.e(getClass(), "aaa="
					+ mAllmoney.getText().toString().trim());
			double allmoney = Double.valueOf(mAllmoney
					.getText()
					.toString()
					.trim()
					.substring(
							0,
							mAllmoney.getText().toString().trim()
									.lastIndexOf("元")));
			Log2.e(getClass(), "discount=" + discount + "allmoney=" + allmoney);
			// Compared in yuan: discount is in fen, and allmoney was parsed from the shown text.
			if (discount / 100.0 >= allmoney) {
				im_alipy_pic.setBackgroundResource(R.drawable.alipaygray);
				mAlipy.setTextColor(Color.BLACK);
				im_alipy.setBackgroundResource(R.drawable.offchose);
				lay_alipy.setAlpha(0.5f);
				lay_alipy.setClickable(false);
				im_wx_pic.setBackgroundResource(R.drawable.wxchatgray);
				mWx.setTextColor(Color.BLACK);
				im_wx.setBackgroundResource(R.drawable.offchose);
				lay_wx.setAlpha(0.5f);
				lay_wx.setClickable(false);
				lay_hongbao.setVisibility(View.VISIBLE);
				// The leading dash is one character, which is exactly what questpay's substring(1)
				// strips.
				mDiscount.setText("—" + allmoney + "元");
				Flags = 2;
			} else {
				mDiscount.setText("—" + discount / 100.0 + "元");
			}
		}
	}

	/**
	 * Fetches the order off the main thread. doInBackground returns a code that onPostExecute
	 * turns into a toast or into init().
	 */
	class MyTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return orderDetail();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 0 means no network, 1 means the order is loaded, 2 means the server returned a
			// non-zero status, and 3 means no reply or a JSON error.
			switch (result) {
			case 0:
				AbToastUtil.showToast(Pay.this, "网络未连接");
				break;
			case 1:
				init();
				break;
			case 2:
				AbToastUtil.showToast(Pay.this, "服务器已被外星人劫持");
				break;
			case 3:
				AbToastUtil.showToast(Pay.this, "服务器已被外星人劫持");
				break;
			default:
				break;
			}
		}

		/**
		 * Stores the reply in the field objAll and, on status 0, parses its "extraobj" with
		 * fastjson into the field myorderdetail, which init reads on the main thread.
		 */
		public Integer orderDetail() {
			if (!HttpGetDataUtil.isConnectivity(Pay.this)) {
				return 0;
			} else {
				try {
					objAll = HttpClientUtil.get(URL + "/a/order/view/pay?orderid="
							+ orderid);
					if (objAll != null) {
						if (objAll.getInt("status") == 0) {
							myorderdetail = JSON.parseObject(
									objAll.getJSONObject("extraobj").toString(),
									com.seldatix.busdock2c.entity.MyOrder.class);
							return 1;
						} else {
							return 2;
						}
					} else {
						return 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return 3;
				}

			}
		}
	}

	// 支付完成后，当前SDK回调该函数，从而实现后续支付操作
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			// Toasts and activity starts below are posted with runOnUiThread, while the dialog is
			// closed directly here.
			final BCPayResult bcPayResult = (BCPayResult) bcResult; // 支付完成后，返回的支付结果
			loadingDialog.dismiss(); // 可以停止加载框的显示

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();
					if (result.equals("SUCCESS")) {
						Toast.makeText(Pay.this, "用户支付成功",
								Toast.LENGTH_LONG).show();
						Intent intentsuccess = new Intent(Pay.this, Host.class);
						intentsuccess.putExtra("page", 1);
						startActivity(intentsuccess);
					} else if (result.equals("CANCEL")) {
						// On cancel, a snapshot of the screen, including mapOptional and lastpay,
						// is handed to WaitOrderDetail together with the chosen Flags.
						orderdetail = getOrderdetail();
						Intent intent = new Intent(Pay.this,
								WaitOrderDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("OrderDetail", orderdetail);
						intent.putExtras(bundle);
						intent.putExtra("Flags", Flags);
						startActivity(intent);
						loadingDialog.dismiss();
						Toast.makeText(Pay.this, "用户取消支付", Toast.LENGTH_LONG)
								.show();
					} else if (result.equals("FAIL")) {
						Toast.makeText(
								Pay.this,
								"支付失败, 原因: " + bcPayResult.getErrMsg() + ", "
										+ bcPayResult.getDetailInfo(),
								Toast.LENGTH_LONG).show();
					} else if (result.equals("UNKNOWN")) {
						Toast.makeText(Pay.this, "订单状态未知", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(Pay.this, "invalid return",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};

}
