/*
 * Lets a rider pick travel dates on a calendar for one shuttle run (banciid) and then places an
 * order for those dates. onCreate reads the run, the boarding and alighting stop indices and the
 * fen price from one of three sources chosen by the "flag" extra, and copies the purchased and
 * pending entries held by the application object. It then builds the calendar in init and starts a
 * background thread that runs haveTicket (which fetches departures through getTicket) and
 * getTicketProtocol, then asks the picker to redraw. Dates move between lists as unpadded
 * year-month-day strings made by cutOut, and the lists reach the calendar's DPCManager as decor
 * B1, B3 and B4. The confirm button sends the chosen dates to createOrderId on another thread,
 * which stores an OrderDetail in the application and opens Pay; the Handler carries toasts back to
 * the main thread.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.OrderDetail;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.util.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketChoice extends BaseActivity implements DatePicker.OnDateSelectedListener, View.OnClickListener {

	private TextView tv_day;
	private Button btnPick;
	private DatePicker picker;
	private MonthView mView;
	/**
	 * Ticket price in fen (hundredths of a yuan); the code divides it by 100d wherever it is shown
	 * or stored as yuan.
	 */
	private int price = 0;
	private int linetime;
	private MyApplication mApplication;
	private List<String> ticket_date;

	/**
	 * Dates, in cutOut form, that the server marks with flag 1. getChoosed removes any date it
	 * moves into a purchased or pending list, so each date lands in only one decor list.
	 */
	private List<String> havetickets = new ArrayList<String>();

	private String start;
	private String end;
	/**
	 * One map per departure, holding "time" as a yyyy-MM-dd string and the server's "flag". Maps
	 * equal in both keys are added only once.
	 */
	private List<Map<String, Object>> savelist = new ArrayList<Map<String, Object>>();
	private List<String> purchaselist = new ArrayList<String>();
	private List<String> daigoulist = new ArrayList<String>();

	private int banciid;
	private ImageView iv_back;
	//终点站
	private int siteto;
	//上车地点
	private int sitefrom;

	private int lineid;

	private String money;
	private String ordertime;
	private Long orderTime;

	private TextView tv_ticketprice;
	private TextView tv_price;
	private String longtv;
	private DatePicker.OnDateSelectedListener onDateSelectedListener;
	private TextView tv_rule;
	public String ticketRuleUrl;
	/**
	 * Maps holding only "usetime" (epoch ms) and "banciid", copied from the application's lists;
	 * keeping just these two keys lets contains() drop duplicates.
	 */
	List<Map<String, Object>> purchase_daigou = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> purchase_yigou = new ArrayList<Map<String, Object>>();
	private Uri data1;
	private OrderDetail orderDetail = new OrderDetail();
	BanCi banci;
	private String URL;
	/**
	 * 1 means the run comes from the application's BanCi; 2 and 3 mean it comes from an
	 * OrderDetail extra. When the extra is absent the value is 0, no branch runs, and the fields
	 * keep their defaults.
	 */
	private int flag=0;
	private String time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		mam.pushOneActivity(this);
		setContentView(R.layout.calendar);
		mApplication = (MyApplication) getApplication();

		if (getIntent()!=null) {
			Intent it = getIntent();
			flag = getIntent().getIntExtra("flag", 0);
			data1 = it.getData();
			Log2.e(this, "flag="+flag);
		}
		if (flag==1) {
			banci = mApplication.getBanci();
			sitefrom = mApplication.getIndexFirst();
			siteto = mApplication.getIndexLast();
			Log2.e(this,"sitefrom="+sitefrom+"siteto="+siteto);
			price = banci.getMinprice();
			Log2.e(this,"price="+price);
			banciid = banci.getBanciid();
			// linetime is only read when building the order for flag 1, where it becomes the "分钟"
			// duration.
			linetime = getIntent().getIntExtra("linetime", 0);
			lineid = banci.getLineid();
			orderDetail.setTicketprice(price+"");
			orderDetail.setLineid(banci.getLineid());

			Log2.e(this, "lineidddddddd"+banci.getLineid());
			orderDetail.setBanciid(banci.getBanciid());
		}


		// With flag 2 the ticket price is already a plain integer string in fen, and
		// Integer.valueOf throws NumberFormatException on any other text.
		if (flag==2) {
			orderDetail = (OrderDetail) getIntent().getExtras().get("OrderDetail");
			banciid = orderDetail.getBanciid();
			lineid = orderDetail.getLineid();
			price = Integer.valueOf(orderDetail.getTicketprice());
			orderDetail.setAlltime(orderDetail.getAlltime()+"分钟");
			//上车地点
			sitefrom = orderDetail.getStartStationIndex();
			siteto = orderDetail.getEndStationIndex();
		}
		if (flag==3) {
			orderDetail = (OrderDetail) getIntent().getExtras().get("OrderDetail");
			banciid = orderDetail.getBanciid();
			lineid = orderDetail.getLineid();
			//将orderdetail.getticketprice元转换为 **分
			String ticketprice  = orderDetail.getTicketprice();
			// Example: "12.5元" has 元 at index 4, so "12.5" is taken, which gives 1250.0 and then
			// price 1250.
			int unitIndex = ticketprice.lastIndexOf("元");
			String yuan = ticketprice.substring(0,unitIndex);
			double fen = Double.valueOf(yuan)*100;
			price = (int) fen;
			
			String allmoney = orderDetail.getAllmoney();
			// Strips the trailing 元 so allmoney holds only the number, for example "30元" becomes
			// "30".
			orderDetail.setAllmoney(allmoney.substring(0,orderDetail.getAllmoney().lastIndexOf("元")));
			//上车地点
			sitefrom = orderDetail.getStartStationIndex();
			siteto = orderDetail.getEndStationIndex();
		}

		//获得所有已购已下单的集合
		List<Map<String, Object>> list = mApplication.getBanciData_yigou();
		// Only usetime and banciid are copied, so entries that differ only in other keys collapse
		// into one.
		int list_size = list.size();
		for (int i = 0; i < list_size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("usetime", list.get(i).get("usetime"));
			map.put("banciid", list.get(i).get("banciid"));
			if (!purchase_yigou.contains(map)) {
				purchase_yigou.add(map);
			}
		}
		Log2.e(this, "purchase_yigou------" + purchase_yigou.toString());

		//获得所有待购待下单的集合

		List<Map<String, Object>> list1 = mApplication.getBanciData_daigou();
		int list1_size = list1.size();
		for (int i = 0; i < list1_size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("usetime", list1.get(i).get("usetime"));
			map.put("banciid", list1.get(i).get("banciid"));
			if (!purchase_daigou.contains(map)) {

				purchase_daigou.add(map);

			}
		}

		Log2.e(this, "purchase_daigou-------" + purchase_daigou.toString());
		// init must run before the thread starts, because haveTicket reads picker and its month
		// view.
		init();
		// The network calls run off the main thread. postInvalidate, unlike invalidate, may be
		// called from this thread to queue a redraw.
		new Thread(){
				public void run() {
					haveTicket();
					// 有票、已购的日子取到后再重画日历
					picker.postInvalidate();
					getTicketProtocol();

				}
			}.start();

		Log2.e(this, "picker.hashCode##"+picker.hashCode());
	}

	public void init() {

		// The requests below build their own URLs from the literal host rather than from this
		// field.
		URL = "https://b2c.shuttle.example";
		picker = (DatePicker) findViewById(R.id.main_dp);
		mView = picker.getMonthView();
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_ticketprice=(TextView) findViewById(R.id.tv_ticketprice);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		iv_back = (ImageView) findViewById(R.id.iv_calendarback);
		btnPick = (Button) findViewById(R.id.main_btn);
		tv_rule.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btnPick.setOnClickListener(this);

		// Example: price 1250 gives 12.5, which shows as "12.5元/张".
		tv_ticketprice.setText(price/100d+"元/张");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(new java.util.Date());
		// "yyyy-MM" puts the year at characters 0 to 3 and the month after the dash at index 4, so
		// the calendar opens on the current month.
		int year = Integer.valueOf(date.substring(0, 4));
		int month = Integer.valueOf(date.substring(5));
		picker.setDate(year, month);
		mView.settext(0);
		mView.setPrice(price / 100d);

		// B1 draws 有票 in red, B2 无票 in grey, B3 已购 in blue and B4 已下单 in green. B1, B3 and B4 also
		// copy the month view's running total and day count into tv_price and tv_day on every
		// draw. createOrderId later reads tv_price back as the order price.
		picker.setDPDecor(new DPDecor() {
			@Override
			public void drawDecorB1(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(0xFFFF0000);

				canvas.drawText("有票 ", rect.centerX(), rect.centerY(), paint);
				tv_price.setText(mView.Text()+"");
				tv_day.setText("元共"+mView.day()+"天");
			}

			@Override
			public void drawDecorB2(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(0xff888888);
				canvas.drawText("无票", rect.centerX(), rect.centerY(), paint);
			}

			@Override
			public void drawDecorB3(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(0xff0000ff);
				canvas.drawText("已购", rect.centerX(), rect.centerY(), paint);
				tv_price.setText(mView.Text()+"");
				tv_day.setText("元共"+mView.day()+"天");
			}

			@Override
			public void drawDecorB4(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(Color.parseColor("#dd15ab8f"));
				canvas.drawText("已下单", rect.centerX(), rect.centerY(), paint);
				tv_price.setText(mView.Text()+"");
				tv_day.setText("元共"+mView.day()+"天");
			}
		});

		// haveTicket clears and refills this same list object rather than assigning a new one.
		mView.getTicketDates(havetickets);//利用回调方法传数据

		picker.setOnDateSelectedListener(this);
	}


	/**获取表格的集合
	 *
	 */
	public void haveTicket(){
		// Both lists are cleared first because this runs again on each fetch and would otherwise
		// keep dates from earlier results.
		havetickets.clear();
		purchaselist.clear();
		getTicket();
		Log2.e(this, savelist.size()+"");
		int savelist_size = savelist.size();
		// Only departures with flag 1 count as having tickets; all others get no B1 mark.
		for (int i = 0; i < savelist_size; i++) {
			if ((Integer)savelist.get(i).get("flag")==1) {
				havetickets.add(cutOut((String) savelist.get(i).get("time")));
			}
		}
		//分别获取已购已下单待购待下单的集合
		purchaselist = getChoosed(purchase_yigou);
		daigoulist = getChoosed(purchase_daigou);
		// Hands the three lists to the calendar's date manager as decor sets B3, B1 and B4.
		DPCManager manager=picker.getMonthView().getmCManager();
		manager.setDecorB3(purchaselist);
		manager.setDecorB1(havetickets);
		manager.setDecorB4(daigoulist);
	}



	/**
	 * 通过banciid获得其已购车次
	 * @param choose 分别获得待购待下单已购已下单
	 * @return 与班次id一致且有票的日期，并从havetickets中移除
	 */
	public List<String> getChoosed(List<Map<String, Object>> choose) {
		List<String> chooselist = new ArrayList<String>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		int choose_size = choose.size();
		for (int i = 0; i < choose_size; i++) {

			// The unboxing cast requires the stored values to be Long, or a ClassCastException is
			// thrown. Entries for other runs are ignored.
			if (banciid==(Long) choose.get(i).get("banciid")) {
				Log2.e(this, banciid+"");

				String choosedate = formatter.format(new Date(((Long) choose.get(i).get("usetime"))));
				// An entry counts only if its day is still in havetickets. It then moves from
				// havetickets into the returned list, which keeps the two lists apart.
				if (havetickets.contains(cutOut(choosedate))) {
					chooselist.add(cutOut(choosedate));
					havetickets.remove(cutOut(choosedate));
				}
			}
		}
		Log2.e(this, "chooselist    "+chooselist.toString());
		Log2.e(this, "havetickets     "+havetickets.toString());
		return chooselist;
	}



	//日期选择回调
	@Override
	public void onDateSelected(List<String> ticket_date) {

		// Copies the picker's list into a new list before storing it, so the activity and the
		// application keep this copy rather than the picker's own list.
		this.ticket_date = new ArrayList<String>();
		Iterator<String> iterator = ticket_date.iterator();
		while(iterator.hasNext()){
			String result = String.valueOf(iterator.next());
			this.ticket_date.add(result);
		}
		Log2.e(this, this.ticket_date.toString());

		mApplication.setTicketDate(this.ticket_date);

	}


	/**
	 * Created while the activity is being constructed on the main thread, so background threads
	 * show toasts by sending messages here. Code 1 shows the text in msg.obj, 2 reports a null
	 * response, and 3 reports an unexpected status.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(TicketChoice.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(TicketChoice.this, "服务器已被外星人劫持，请重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(TicketChoice.this, "正在施工中...", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};


	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_calendarback:
				finish();
				break;
			//购票时间
			case R.id.main_btn:
				picker.setOnCallBack();
				// ticket_date holds whatever onDateSelected last stored. Order creation does
				// network work, so it runs on a new thread.
				if (ticket_date.size()>0) {
					new Thread(){

						public void run() {
							createOrderId(ticket_date);
						};

					}.start();
				}else{
					Toast.makeText(this, "请至少选择一天", Toast.LENGTH_SHORT).show();
				}

				break;
			//跳转到购票规则页面
			case R.id.tv_rule:
				Intent intent = new Intent();
				// ticketRuleUrl is filled in by getTicketProtocol on the background thread and
				// stays null until that request succeeds.
				intent.putExtra("url", ticketRuleUrl);
				intent.putExtra("title", "购票、退票规则");
				intent.setClass(this, webView.class);
				startActivity(intent);
				break;
		}
	}





	//网络请求

	/**
	 * 通过banciid获取其车次的所有信息，首个车次与当前时间比较
	 */
	public void getTicket() {
		// Cleared before the connectivity check, so with no network savelist stays empty and no 有票
		// dates appear.
		savelist.clear();
		boolean netState = HttpGetDataUtil.isConnectivity(this);
		if (!netState) {
			AbToastUtil.showToast(this, "网络未连接");
		} else {
			// Asks for the run's departures between stop index sitefrom ("first") and siteto
			// ("last").
			String url = "https://b2c.shuttle.example" + "/a/ticket/pub/view/ticket?banciid=" + banciid + "&first=" + sitefrom + "&last=" + siteto;

			JSONObject obj_result = HttpClientUtil.get(url);
			Log2.e(this, url);
			//获取该车次所有信息


			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (obj_result != null) {
					Log2.e(this, obj_result.toString());
					if (obj_result.getInt("status") == 0) {
						JSONArray obj_extraobj = obj_result.getJSONArray("extraobj");
						for (int i = 0; i < obj_extraobj.length(); i++) {
							JSONObject obj = obj_extraobj.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// Only the first departure gets a cutoff check. It is skipped once the
							// current time passes ten minutes (600000 ms) before it; for a 10:00
							// departure the cutoff is 09:50, so at 09:55 it is dropped.
							if (i==0) {
								long currentTime = System.currentTimeMillis();
								if (currentTime    >  obj.getLong("time")-600000) {
									//currentTime 大于 time 前十分钟
									Log2.e(this, obj.getLong("time")-600000+"1111111111111111");
								}else{
									map.put("time", formatter.format(new Date(obj.getLong("time"))));
									map.put("flag", obj.getInt("flag"));
									if (!savelist.contains(map)) {
										savelist.add(map);
									}
								}
							}else{
								map.put("time", formatter.format(new Date(obj.getLong("time"))));
								map.put("flag", obj.getInt("flag"));
								if (!savelist.contains(map)) {
									savelist.add(map);
								}
							}

						}
						Log2.e(this, "savelist"+savelist.toString());
					} else if (obj_result.getInt("status") == 1) {

						// Status 1 triggers a silent login that uses the stored mobile number,
						// with the stored smscode as password. If either value is empty nothing
						// else happens, and savelist stays empty.
						SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
						String mobile = sp.getString("mobile", "");
						String smscode = sp.getString("smscode", "");
						if (smscode.equals("") || mobile.equals("")) {
						} else {
							String url1 = "https://b2c.shuttle.example"
											+ "/a/u/account/pub/login";
							JSONObject login_json = new JSONObject();
							login_json.put("mobile", mobile);
							login_json.put("password", smscode);
							JSONObject json_result = HttpClientUtil.post(url1, login_json, this);
							if (json_result != null) {
								if (json_result.getInt("status") == 0) {
									// After a successful login the same URL is fetched again and
									// parsed by the same rules, including the ten-minute cutoff on
									// the first entry.
									obj_result = HttpClientUtil.get(url);
									if (obj_result != null) {
										Log2.e(this, obj_result.toString());
										if (obj_result.getInt("status") == 0) {
											JSONArray obj_extraobj = obj_result.getJSONArray("extraobj");
											for (int i = 0; i < obj_extraobj.length(); i++) {
												JSONObject obj = obj_extraobj.getJSONObject(i);
												Map<String, Object> map = new HashMap<String, Object>();
												if (i==0) {
													long currentTime = System.currentTimeMillis();
													if (currentTime    >  obj.getLong("time")-600000) {
														//currentTime 大于 time 前十分钟
														Log2.e(this, obj.getLong("time")-600000+"1111111111111111");
													}else{
														map.put("time", formatter.format(new Date(obj.getLong("time"))));
														map.put("flag", obj.getInt("flag"));
														if (!savelist.contains(map)) {
															savelist.add(map);
														}
													}
												}else{
													map.put("time", formatter.format(new Date(obj.getLong("time"))));
													map.put("flag", obj.getInt("flag"));
													if (!savelist.contains(map)) {
														savelist.add(map);
													}
												}
											}
										} else {
											Log2.e(this, "请求失败");
										}
									} else {
										handler.sendEmptyMessage(2);
										Log2.e(this, "空");
									}
								} else {

									Log2.e(getClass(), "隐式登录失败");
								}
							}
						}
					} else {
						// Any status other than 0 or 1 shows the 正在施工中 toast through the handler.
						handler.sendEmptyMessage(3);

						Log2.e(this, "请求失败");
					}
				} else {
					handler.sendEmptyMessage(2);
					Log2.e(this, "空");
				}
			} catch (JSONException e) {

				// On a JSON error, the departures parsed before the bad element stay in savelist.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取购票协议
	 */
	public void getTicketProtocol() {
		String url = "https://b2c.shuttle.example" + "/a/pub/h5pages";

		JSONObject obj_result = HttpClientUtil.get(url);
		if (obj_result != null) {
			try {
				if (obj_result.getInt("status") == 0) {

					Log2.e(this, obj_result.toString());
					// ticket_protocol holds a path, which is appended to the host to form the
					// rules page address.
					String ticket_protocol = obj_result.getJSONObject("extraobj").getString("ticket_protocol");

					Log2.e(this, ticket_protocol);
					ticketRuleUrl = "https://b2c.shuttle.example" + ticket_protocol;


				} else if (obj_result.getInt("status") == 1) {

					SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
					String mobile = sp.getString("mobile", "");
					String smscode = sp.getString("smscode", "");
					if (smscode.equals("") || mobile.equals("")) {
					} else {
						String url1 = "https://b2c.shuttle.example"
										+ "/a/u/account/pub/login";
						JSONObject login_json = new JSONObject();
						login_json.put("mobile", mobile);
						login_json.put("password", smscode);
						JSONObject json_result = HttpClientUtil.post(url1, login_json, this);
						if (json_result != null) {
							if (json_result.getInt("status") == 0) {
								obj_result = HttpClientUtil.get(url);
								if (obj_result != null && obj_result.getInt("status") == 0) {

									Log2.e(this, obj_result.toString());
									String ticket_protocol = obj_result.getJSONObject("extraobj").getString("ticket_protocol");

									Log2.e(this, ticket_protocol);
									ticketRuleUrl = "https://b2c.shuttle.example" + ticket_protocol;


								}
							} else {

								Log2.e(getClass(), "隐式登录失败");
							}

						}
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 此方法用于将时间转为long类型
	 */
	private static Long transferStringDateToLong(String formatDate,String date) throws ParseException {


		// Parses in the device's default time zone. With "yyyy-MM-dd" the result is the epoch
		// milliseconds of local midnight at the start of that day.
		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
		Date dt = sdf.parse(date);
		return dt.getTime();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so mam is ready
	 * for pushOneActivity there.
	 */
	MyActivityManager mam = MyActivityManager.getInstance();
	/**
	 * 用户产生订单ID
	 */
	public void createOrderId(List<String> ticket_date){
		String url = "https://b2c.shuttle.example"
						+ "/a/order/buy/ticket";
		JSONObject obj = new JSONObject();
		try {
			obj.put("lineid", (long) lineid);
			obj.put("banciid", (long) banciid);
			obj.put("sitefrom", sitefrom);
			obj.put("siteto", siteto);
			// The price sent is read back from tv_price, which the calendar decor fills with the
			// selected total in yuan; "25.0" becomes 2500.0 fen.
			obj.put("priceorg", Double.parseDouble((String) tv_price.getText())*100);
			Log2.e(getClass(), "ZXXX="+lineid+"#"+banciid+"#"+sitefrom+"#"+siteto+"#"+Double.parseDouble((String) tv_price.getText())*100);
			JSONArray jsonList = new JSONArray();
			int ticket_size = ticket_date.size();
			for (int i = 0; i < ticket_size; i++) {

				// Each selected day string becomes its local-midnight epoch milliseconds, in the
				// order chosen.
				jsonList.put(transferStringDateToLong("yyyy-MM-dd",ticket_date.get(i)));
			}
			Log2.e(this, jsonList.toString());
			obj.put("tickettimes", jsonList);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			JSONObject obj_result = HttpClientUtil.post(url, obj, this);
			if (obj_result != null) {
				// On status 0 the server's order id and time go into orderDetail, together with
				// the totals shown on the calendar.
				if (obj_result.getInt("status") == 0) {
					Log2.e(this, obj_result.toString());
					JSONObject obj1 = obj_result.getJSONObject("extraobj");
					orderDetail.setId(obj1.getString("id"));//id

					orderDetail.setTime(obj1.getLong("time"));//时间


					double total = mView.Text();
					// Example: a total of 25.0 yuan becomes 2500, stored as the string "2500".
					int totalFen = (int) (100*total);
					orderDetail.setDay(mView.day() + "天");//天数
					orderDetail.setAllmoney(totalFen+"");
					// The unit price is stored in yuan, so 1250 fen is stored as "12.5".
					orderDetail.setTicketprice(price/100d+"");
					// Only flag 1 fills the route fields from banci; flags 2 and 3 keep those
					// carried in by the OrderDetail extra. Example: gotime 830 gives 8 and 30,
					// formatted as "08:30", and a distance of 12500 gives 12.5.
					if (flag==1) {
						orderDetail.setStartplace(banci.getStarting());//出发地
						orderDetail.setDestination(banci.getTerminus());//目的地
						orderDetail.setDistance(banci.getDistance()/1000d);//距离
						orderDetail.setStartime(String.format("%02d:%02d", banci.getGotime() / 100, banci.getGotime() % 100));
						orderDetail.setAlltime(linetime+"分钟");//时间
						Log2.e(getClass(),"shijan=" +linetime);
					}
					orderDetail.setStartStationIndex(sitefrom);
					orderDetail.setEndStationIndex(siteto);
					mApplication.setOrderdetail(orderDetail);


					// The order is handed over through the application object, and Pay is opened
					// with an Intent that carries no extras.
					mApplication.setFlagpay(0);
					Intent intent1 = new Intent(this, Pay.class);
					startActivity(intent1);
				} else if (obj_result.getInt("status") == 1) {
					// Status 1 is passed to util.rxjava together with the Login class.
					util.rxjava(1, this, Login.class);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					// For other statuses the server's "info" text is posted as code 1 and shown as
					// a toast.
					msg.obj = obj_result.getString("info");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(2);
				Log2.e(this, "null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 将yyyy-MM-dd格式的日期转换为不补零的年-月-日
	 */
	public String cutOut(String string){
		// Reads at fixed positions, so the input must be exactly yyyy-MM-dd. A month of 03 and a
		// day of 05 become 3 and 5, matching the form used in havetickets.
		int year = Integer.valueOf(string.substring(0, 4));
		int month = Integer.valueOf(string.substring(5, 7));
		int day = Integer.valueOf(string.substring(8, 10));
		String d = "" + year + "-" + month + "-" + day;
		return d;
	}
}
