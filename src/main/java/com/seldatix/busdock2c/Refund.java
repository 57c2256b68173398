/*
 * Shows a refund screen for one order passed in the Intent: route details, ticket price, and a
 * calendar that marks each ticket's travel day. The order's ticket ids and use times are copied
 * into two index-aligned lists. buyDates converts the use times into leading-zero-free date
 * strings for the calendar decorations. After the user confirms a dialog, sure_refund posts the
 * refund on a background thread and reports the outcome to the main-thread handler with codes 1–3.
 * If the server reports a logged-out session, it logs in with stored credentials and resubmits.
 */
package com.seldatix.busdock2c;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

import com.ab.util.AbDialogUtil;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款
 */

@SuppressLint("SimpleDateFormat")
public class Refund extends BaseActivity implements View.OnClickListener{

	private ImageView im_back;
	private TextView mTicketprice,mStarttime,mStartplace,mDestination;
	private TextView mAlltime,mDistance;
	private Button mSure_refund;
	private DatePicker picker;

	private String time;
	/**
	 * Passed to the month view for ticket dates and never filled here.
	 */
	private List<String> ticket = new ArrayList<String>();
	private List<String> dates = new ArrayList<String>();
	com.seldatix.busdock2c.entity.MyOrder sure_refund_order=new com.seldatix.busdock2c.entity.MyOrder();
	String URL;
	/**
	 * Index-aligned with ticketids: entry i of each comes from the order's i-th ticket.
	 */
	List<Long> usertime;//乘车时间戳
	List<String> ticketids;//车票id
	int lastpaybuy=0;
	String orderid;
	int hongbaoid=0;
	String paytype="";
	/**
	 * Overwritten with the server reply on each refund attempt.
	 */
	JSONObject objAll;
	MyApplication mApplication;
	SharedPreferences preferences;
	String mobile="";
	String smscode="";
	/**
	 * Receives results from the refund thread: 1 means no network, 2 means success, and 3 means
	 * failure. The return intent is built on every message but is only started for 2 and 3.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent(Refund.this,MyOrder.class);
			// Tells the order screen that it was reached from a refund.
			intent.putExtra("refundpage", 1);
			switch (msg.what) {
				case 1:
					Toast.makeText(Refund.this, "网络未连接", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// ALI payments get a longer toast that includes the expected arrival delay.
					// Other pay types get a short success toast.
					if(paytype.equals("ALI")){
						Toast.makeText(Refund.this, "退票成功!2~3个工作日到账", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Refund.this, "退票成功", Toast.LENGTH_SHORT).show();
					}
					startActivity(intent);
					break;
				case 3:
					String messageString = (String) msg.obj;
					// One specific server message is shown as an expired-ticket notice. Null or
					// any other message shows a generic failure.
					if("部分票不能退-ticket_cnt.".equals(messageString)){
						Toast.makeText(Refund.this, "票已过期，不能退款", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Refund.this, "退票失败", Toast.LENGTH_SHORT).show();
					}
					startActivity(intent);
					break;
			}
		};
	};
	MyActivityManager mam = MyActivityManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registers this screen with the shared activity manager.
		mam.pushOneActivity(this);
		setContentView(R.layout.refund);
		// These stored credentials are used only for the re-login path in sure_refund.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		mobile = preferences.getString("mobile", "");
		smscode = preferences.getString("smscode", "");
		mApplication=(MyApplication) getApplication();

		objAll=new JSONObject();
		usertime=new ArrayList<Long>();
		ticketids=new ArrayList<String>();
		picker = (DatePicker) findViewById(R.id.refund_date);
		im_back=(ImageView) findViewById(R.id.im_back);
		mStarttime=(TextView) findViewById(R.id.sro_starttime);
		mStartplace=(TextView) findViewById(R.id.sro_startplace);
		mDestination=(TextView) findViewById(R.id.sro_destination);
		mTicketprice=(TextView) findViewById(R.id.sro_ticketprice);
		mAlltime=(TextView) this.findViewById(R.id.sro_alltime);
		mSure_refund=(Button) findViewById(R.id.sure_refund);
		mDistance=(TextView) findViewById(R.id.sro_alldistance);
		im_back.setOnClickListener(this);
		mSure_refund.setOnClickListener(this);

		Intent intent = getIntent();

		// The extra must hold a MyOrder with at least one ticket. An empty ticket list fails at
		// get(0) below.
		sure_refund_order=(com.seldatix.busdock2c.entity.MyOrder) intent.getSerializableExtra("sure_refund_order");

		for(int i=0;i<sure_refund_order.getTickets().size();i++){
			usertime.add(sure_refund_order.getTickets().get(i).getUsetime());
			ticketids.add(sure_refund_order.getTickets().get(i).getId());
		}
		lastpaybuy=sure_refund_order.getPricebuy();
		orderid=sure_refund_order.getOrderid();
		paytype=sure_refund_order.getPaytype();
		
		// The distance is divided by 1000.0, so 12500 displays as "12.5公里".
		mDistance.setText(sure_refund_order.getDistance()/1000.0+"公里");
		mStarttime.setText(sure_refund_order.getGotime());
		mStartplace.setText(sure_refund_order.getStarting());
		mDestination.setText(sure_refund_order.getTerminus());
		mTicketprice.setText(sure_refund_order.getTickets().get(0).getTpriceorg()/100.0+"元");
		// timediff is in milliseconds. For example, 5400000 / 60000 displays "90分钟".
		mAlltime.setText(sure_refund_order.getTimediff()/60000L+"分钟");	
		
		SimpleDateFormat ordersdf2 = new SimpleDateFormat("yyyy-MM-dd");
    	// The first ticket's use time picks which month the calendar opens on.
    	Date dt = new Date(usertime.get(0));
    	
   		time=ordersdf2.format(dt);

		// In a yyyy-MM-dd string, characters 0–3 are the year and 5–6 are the month.
		// Integer.valueOf drops the month's leading zero.
		int y = Integer.valueOf(time.substring(0, 4)); 
		Log2.e(this, y+"");
		int m = Integer.valueOf(time.substring(5,7)); 
		picker.setDate(y, m);
		MonthView mView = picker.getMonthView();   
		mView.getTicketDates(ticket);

		//设置价格
		mView.setPrice(5d);
		//设置汉字
		mView.settext(0d);

		// B3 draws the "已购" text in white, and BG draws a translucent circle behind the day. Both
		// are applied to the dates set in buyDates.
		picker.setDPDecor(new DPDecor() {
			@Override
			public void drawDecorB3(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(Color.WHITE);
				canvas.drawText("已购", rect.centerX(), rect.centerY(), paint);
			}

			@Override
			public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {

				paint.setColor(Color.parseColor("#8915ad8f"));
				// Radius is width/2.1, slightly under half the cell width, so the circle stays
				// inside the cell.
				canvas.drawCircle(rect.centerX(),rect.centerY(),rect.width()/2.1f, paint);
			}
		});
		// Runs after setDPDecor so the decorator exists when the dates are assigned.
		buyDates();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			Intent intent2 = new Intent(this, MyOrder.class);
			startActivity(intent2);
			this.finish();
			break;
		case R.id.sure_refund:
			// Confirmation dialog: cancel only closes it, and OK closes it and then starts the
			// refund.
			View mView = mInflater.inflate(R.layout.dialog, null);
			AbDialogUtil.showDialog(mView, R.anim.fragment_top_enter, R.anim.fragment_top_exit,R.anim.fragment_pop_top_enter,R.anim.fragment_pop_top_exit);
			Button bt_cancel=(Button) mView.findViewById(R.id.bt_cancel);
			Button bt_ok=(Button)mView.findViewById(R.id.bt_ok);
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Refund.this);
				}
			});
			bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Refund.this);
					
					sure_refund();
				}
			});
			break;
		default:
			break;
		}
	}



	/**
	 * Formats each ticket's use time as yyyy-MM-dd, strips the leading zeros, and gives the same
	 * list to both the background and text decorations.
	 */
	public void buyDates(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		for(int i=0;i<usertime.size();i++){
			dates.add(cutOut(formatter.format(new Date(usertime.get(i)))));
		}
		Log2.e(this, dates.toString());

		DPCManager m = picker.getMonthView().getmCManager();
		m.setDecorBG(dates);
		m.setDecorB3(dates);
	}

	/**
	 * Each call starts a new thread, so the re-login retry below runs the whole request again on a
	 * fresh thread.
	 */
	public void sure_refund(){

		new Thread(){
			@Override
			public void run() {

				if(!HttpGetDataUtil.isConnectivity(Refund.this))
				{
					Message msg=Message.obtain();
					msg.what=1;
					handler.sendMessage(msg);
				}else{
					Message msg;
					JSONObject json = new JSONObject();	 
					try {
						// The body holds the order id, the ticket ids as a JSON array in ticketids
						// order, and the pay type.
						json.put("id", orderid);//订单号
						JSONArray jsonlist=new JSONArray();
						for(int i=0;i<ticketids.size();i++){
							jsonlist.put(i, ticketids.get(i));
						}
						json.put("ticketids", jsonlist);
						json.put("paytype", paytype);
						Log2.e(getClass(), "json="+json.toString());

						objAll= HttpClientUtil.post("https://api.transit.example/a/pay/u/beecloud/refund", json, Refund.this);
						if(objAll!=null){
							Log2.e(getClass(), objAll.toString());
							// A status of 0 is success. A status of 1 means the session is logged
							// out and triggers one login followed by a full resubmission.
							if(objAll.getInt("status")==0){
								msg=Message.obtain();
								msg.what=2;
								handler.sendMessage(msg);
							}else if(objAll.getInt("status")==1){
								//返回1 则账号在异地登录 应重新登录
								if(!smscode.equals("")&&!mobile.equals("")){
									// Login is attempted only when both stored credentials are
									// non-empty. Otherwise code 3 is sent with no message.
									String url = "https://api.transit.example/a/u/account/pub/login";
									JSONObject obj = new JSONObject();                        
									obj.put("mobile", mobile);
									obj.put("password", smscode);
									JSONObject json_result = HttpClientUtil.post(url, obj,Refund.this);//登录提交
									if(json_result!=null){
										//登录成功
										if(json_result.getInt("status")==0){
											// A successful login calls sure_refund again, which
											// starts a new thread and rebuilds the request from
											// the same fields.
											sure_refund();//重新提交
										}else{
											//登录失败
											handler.sendEmptyMessage(3);
										}
									}else{
										handler.sendEmptyMessage(3);
									}
								}else{
									//账号在异地登录   请退出后重新登录
									handler.sendEmptyMessage(3);
								}
							}else{
								// Other statuses forward the server's info text, which the handler
								// compares with the expired-ticket message.
								String info = objAll.getString("info");
								Log2.e(getClass(), "info="+objAll.getString("info"));

								msg=Message.obtain();
								msg.obj=info;
								msg.what=3;
								handler.sendMessage(msg);
							}
						}else{
							// A null reply sends code 3 with no obj, so the handler shows the
							// generic failure.
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON error while building the request or reading the reply is reported
						// as a generic failure.
						msg=Message.obtain();
						msg.what=3;
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}
	//去掉yyyy-MM-dd日期中月、日的前导零
	public String cutOut(String date){

		// Reads the year, month and day by fixed positions in yyyy-MM-dd and rejoins them with
		// "-". A month part "03" and day part "07" therefore become "3" and "7".
		int y = Integer.valueOf(date.substring(0, 4)); 
		Log2.e(this, y+"");
		int m = Integer.valueOf(date.substring(5,7)); 
		int d = Integer.valueOf(date.substring(8,10)); 
		String a = y+"-"+m+"-"+d;
		return a;
	} 
}
