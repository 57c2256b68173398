/*
 * Shows a paid order fetched from the server and offers a refund or a repeat purchase. onCreate
 * binds the views and reads the order id and order time from the launching Intent. It then starts
 * MyTask, whose background orderDetail() fetches the order JSON and parses its "extraobj" into
 * myorderdetail. onPostExecute maps the returned status either to a toast or to init(), which
 * fills the views. onClick reads myorderdetail, so both of its actions act on real data only after
 * the fetch has succeeded.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.OrderDetail;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Refund_choice extends BaseActivity implements View.OnClickListener {
	
	 private ImageView im_back ;
     private Button rc_refund;
     private Button rc_again;
     int   lineid;
     int startStationIndex;
     int endStationIndex;
     ArrayList<String> ticketids;
     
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
	 private TextView mDistance;
	 
	 long allminutes;
     String URL=null;
    com.seldatix.busdock2c.entity.MyOrder refund_order = new com.seldatix.busdock2c.entity.MyOrder();
    int days =0;
    double alldistance=0;
    OrderDetail orderdetail = new OrderDetail();
    JSONObject objAll;
    MyActivityManager mam = MyActivityManager.getInstance();
    /**
     * Handles three message codes on the main thread: 1 and 3 show a toast, and 2 expects msg.obj
     * to be a Bundle holding a "distance" double, which it stores in alldistance and shows.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Refund_choice.this, "网络未连接", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 距离由消息携带的 Bundle 传入
				Bundle bundle = (Bundle) msg.obj;
				alldistance = bundle.getDouble("distance");
				mDistance.setText(alldistance + "公里");
				break;
			case 3:
				Toast.makeText(Refund_choice.this, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
    com.seldatix.busdock2c.entity.MyOrder myorderdetail;
    String orderid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_choice);
		mam.pushOneActivity(this);
    	URL="https://service.example";//url初始化
    	objAll = new JSONObject();
    	myorderdetail = new com.seldatix.busdock2c.entity.MyOrder();
    	ticketids = new ArrayList<String>();
		 //引入资源文件
		 rc_refund = (Button) findViewById(R.id.rc_refund);
		 rc_again = (Button) findViewById(R.id.rc_again);
		 im_back = (ImageView)findViewById(R.id.im_back);
		 
		 mStarttime = (TextView)findViewById(R.id.rc_starttime);
		 mStartplace = (TextView)findViewById(R.id.rc_startplace);
		mDestination = (TextView)findViewById(R.id.rc_destination);
		mTicketprice = (TextView)findViewById(R.id.rc_ticketprice);
	  	mAlltime  = (TextView)findViewById(R.id.rc_alltime);
		mOrdertime = (TextView) findViewById( R.id.rc_ordertime);
		mOrderid = (TextView)findViewById( R.id.rc_orderid);
		mPaytype = (TextView) findViewById( R.id.rc_paytype);
		mAllmoney = (TextView) findViewById( R.id.rc_allmoney);
		mDays = (TextView) findViewById( R.id.rc_days);
		mRedpacket = (TextView) findViewById( R.id.rc_redpacket);
		mLastpay = (TextView) findViewById( R.id.rc_lastpay);
		mDistance = (TextView) findViewById( R.id.rc_distance);
	 
		 
		 //监听事件
		 rc_refund.setOnClickListener(this);
		 im_back.setOnClickListener(this);
		 rc_again.setOnClickListener(this);
		 
		 Intent intent = getIntent();
		 orderid = intent.getStringExtra("refund_orderid");
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 // A missing extra defaults to 0, so the view then shows the epoch date in the device's
		 // time zone.
		 long ordertime = intent.getLongExtra("refund_ordertime", 0);
		Date dt = new Date(ordertime);
	    String time = sdf.format(dt);
	    mOrdertime.setText(time);
	    
		 MyTask mTask = new MyTask();
	   	 // The argument is not read by doInBackground; the task only needs the orderid field set
	   	 // just above.
	   	 mTask.execute(0);//执行
	    
	}
	
	class MyTask extends AsyncTask<Integer, Void, Integer> {

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Integer doInBackground(Integer... taskId) {
			return orderDetail();
		}

		@Override
		protected void onPreExecute() {
		}



		@Override
		protected void onPostExecute(Integer result) {
			// 执行完毕后，则更新UI
			switch (result) {
			case 0:
				AbToastUtil.showToast(Refund_choice.this, "网络未连接");
				break;
			case 1:
				init();
				// 成功，并从网络上获取到数据回显
				break;
			case 2:
				AbToastUtil.showToast(Refund_choice.this, "服务器已被外星人劫持");
				break;
			case 3:
				AbToastUtil.showToast(Refund_choice.this, "服务器已被外星人劫持");
				break;
			}
		}

		/**
		 * Runs on the background thread and returns the status code consumed by onPostExecute. It
		 * writes objAll and myorderdetail but touches no views.
		 */
		public Integer orderDetail() {
			Integer status;
			if (!HttpGetDataUtil.isConnectivity(Refund_choice.this)) {
				status = 0;
			} else {
					objAll=HttpClientUtil.get(URL+"/a/order/view/payed?orderid="+orderid);
				  if (objAll != null) {
					  //json 数据不为空
					  try {
							// getInt throws JSONException if "status" is absent or not numeric,
							// which lands in status 3.
							if (objAll.getInt("status") == 0) {
								// fastjson maps the nested object's text onto MyOrder; on any
								// non-success path myorderdetail keeps the empty instance created
								// in onCreate.
								myorderdetail= JSON.parseObject(objAll.getJSONObject("extraobj").toString(), com.seldatix.busdock2c.entity.MyOrder.class);
								status = 1;
							} else {
								status = 2;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							status = 3;
						}
				  } else {
					status = 3;
				}
			}
			return status;
		}
	}
	
	/**
	 * Runs only after a successful fetch and turns server units into display text.
	 */
	public void init(){//初始化
	 
	   // Distance is divided by 1000.0, e.g. 12500 becomes "12.5公里".
	   mDistance.setText(myorderdetail.getDistance()/1000.0+"公里");
	   mDays.setText(myorderdetail.getTickets().size()+"张");
	   mAllmoney.setText(myorderdetail.getPriceorg()/100.0+"元");
	   // Requires at least one ticket; the first ticket's original price stands for the per-ticket
	   // price.
	   mTicketprice.setText(myorderdetail.getTickets().get(0).getTpriceorg()/100.0+"元");
	   mStarttime.setText(myorderdetail.getGotime());
	   mStartplace.setText(myorderdetail.getStarting());
	   mDestination.setText(myorderdetail.getTerminus());
	   // The discount is the original price minus the price paid, e.g. 1500 and 1000 give "—5.0元".
	   mRedpacket.setText("—"+(myorderdetail.getPriceorg()-myorderdetail.getPricebuy())/100.0+"元");
	   mLastpay.setText(myorderdetail.getPricebuy()/100.0+"元");
	   // Integer division by 60000 truncates, e.g. 150000 gives "2分钟".
	   mAlltime.setText(myorderdetail.getTimediff()/60000+"分钟");
	   mOrderid.setText(myorderdetail.getOrderid());
		 
		 // Any pay type other than these three codes leaves the view's text as the layout set it.
		 if(myorderdetail.getPaytype().equals("ALI")){
			 mPaytype.setText("支付宝支付");
			 }else if(myorderdetail.getPaytype().equals("WX")){
		       mPaytype.setText("微信支付");
			 }else if(myorderdetail.getPaytype().equals("HONGBAO")){
				 mPaytype.setText("红包全额支付");
			 }
		// The station indexes are kept in fields because the rebuy action copies them into the
		// OrderDetail.
		startStationIndex = myorderdetail.getStartStationIndex();
		endStationIndex = myorderdetail.getEndStationIndex();
		 
		 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.im_back:// 返回
			// MyOrder here is the activity class in this package, not the entity of the same name.
			Intent backIntent = new Intent( Refund_choice.this,MyOrder.class);
			startActivity(backIntent);
			finish();
			break;
		case R.id.rc_again:
			//再次购买
			// 订单还没取到（或没取到）时没有车票可用
			if (myorderdetail.getTickets() == null) {
				break;
			}
			Intent ticketIntent = new Intent ( Refund_choice.this,TicketChoice.class);
			// Copies the fetched order into an OrderDetail. Prices stay in raw units as strings,
			// while alltime is converted to minutes and distance to the same divided-by-1000
			// figure shown on screen.
			orderdetail.setBanciid(myorderdetail.getBanciid());
			orderdetail.setLineid(myorderdetail.getLineid());
			orderdetail.setTicketprice(myorderdetail.getTickets().get(0).getTpriceorg()+"");
			orderdetail.setStartplace(myorderdetail.getStarting());
			orderdetail.setDestination(myorderdetail.getTerminus());
			orderdetail.setAllmoney(myorderdetail.getPriceorg()+"");
			orderdetail.setAlltime(myorderdetail.getTimediff()/60000+"");
			orderdetail.setStartStationIndex(startStationIndex);
			orderdetail.setEndStationIndex(endStationIndex);
			orderdetail.setDistance(myorderdetail.getDistance()/1000.0);
			Bundle orderBundle1 = new Bundle();
			orderBundle1.putSerializable("OrderDetail", orderdetail);
			// Flag 2 marks this launch, as opposed to RepayOrderDetail's flag 3.
			ticketIntent.putExtra("flag", 2);
			ticketIntent.putExtras(orderBundle1);
			startActivity(ticketIntent);
			
			break;
		case R.id.rc_refund:
			//退款
			if(myorderdetail.getPricebuy()>0){
			Intent intent = new Intent(Refund_choice.this, Refund.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("sure_refund_order", myorderdetail);
			intent.putExtras(bundle);	
			startActivity(intent);
			}else {
				Toast.makeText(this, "实付金额为0，无需退款", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
			

		default:
			break;
		}
	}

	

}
