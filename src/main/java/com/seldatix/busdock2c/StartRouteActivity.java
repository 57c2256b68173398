/*
 * Lets a user propose a custom route by collecting a start place, a destination and a wished
 * departure time, keeping them on the shared application object and posting them to the server.
 * Place selection is done in AddressSelectActivity, and initView reads the names, points and time
 * it shows from the application object. The start button validates the input on the UI thread and
 * then runs startRoute on a new thread. startRoute first calls queryPrice and posts the route only
 * when that call has left status at 0. Results come back to the UI thread as message codes 0 to 3
 * handled by mHandler, and back navigation goes to QueryResultActivity or MyCustom depending on
 * the "activity" extra.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.wheel.AbNumericWheelAdapter;
import com.ab.view.wheel.AbWheelView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.util.util;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRouteActivity extends BaseActivity implements View.OnClickListener{

	private View iv_back;
	private EditText et_startPlace;
	private EditText et_destination;
	private TextView et_time;
	private MyApplication mApplication;
	private ImageView iv_exchange;
	private ImageView dele_start;
	private ImageView dele_des;
	private Button btn_start;
	private TextView tv_title;
	private PoiSearch poiSearch;
	PoiSearch.Query queryStartPlace;
	PoiSearch.Query queryDestination;
	/**
	 * These are local copies of the application's points, and queryPrice and startRoute read them,
	 * so they must be refreshed whenever the application's points change on this screen.
	 */
	private LatLonPoint startPlacePoint;
	private LatLonPoint destinationPoint;
	/**
	 * Taken from the "activity" extra in clearDate, this chooses which screen back navigation
	 * opens.
	 */
	private boolean isFrom;
	private int price;
	/**
	 * A value of -1 means there is no usable price answer yet; queryPrice overwrites it with the
	 * server status, and startRoute goes on only when it is 0.
	 */
	private int status = -1;
	/**
	 * This holds the server text shown by message 2, and it is set on the worker thread before
	 * that message is sent.
	 */
	private String info;
	private View mDataView1 = null;
	MyActivityManager mam = MyActivityManager.getInstance();
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there;
	 * codes mean 0 success (toast, open MyCustom with "launch" true, finish), 1 post rejected, 2
	 * show server text from info, 3 no response.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    AbToastUtil.showToast(StartRouteActivity.this, "发起线路成功");
				Intent intent = new Intent(StartRouteActivity.this, MyCustom.class);
            	intent.putExtra("launch", true);
            	startActivity(intent);
				finish();
				break;
			case 1:
			    AbToastUtil.showToast(StartRouteActivity.this, "发起线路失败");
				break;
			case 2:
			    AbToastUtil.showToast(StartRouteActivity.this, info);
				break;
			case 3:
			    AbToastUtil.showToast(StartRouteActivity.this, "服务器已被外星人劫持");
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam.pushOneActivity(this);
		setAbContentView(R.layout.activity_startroute);
		mApplication = (MyApplication) getApplication();
		initView();
	}
	
	
	
	// 初始化所有控件
	public void initView() {
		btn_start = (Button) findViewById(R.id.btn_start);
		et_startPlace = (EditText) findViewById(R.id.et_startplace);
		et_startPlace.setOnClickListener(this);
		et_destination = (EditText) findViewById(R.id.et_destination);
		et_destination.setOnClickListener(this);
		et_time = (TextView) findViewById(R.id.et_time);
		// clearDate needs et_startPlace, et_destination and et_time already found, and it runs
		// before the fields are filled from the application object, so a cleared state shows empty
		// fields.
		clearDate();
		et_time.setText(mApplication.getStartRouteTime());
		et_time.setOnClickListener(this);
		iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
		dele_start = (ImageView)findViewById(R.id.iv_dele_start);
		dele_start.setOnClickListener(this);
		dele_des =(ImageView)findViewById(R.id.iv_dele_des);
		dele_des.setOnClickListener(this);
		btn_start.setOnClickListener(this);

		iv_exchange.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("发起定制");

		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_startPlace.setText(mApplication.getStartRoutePlaceName());
		// The field is not focusable, so a tap reaches onClick and opens the address picker
		// instead of a keyboard.
		et_startPlace.setFocusable(false);
		et_destination.setText(mApplication.getDesRoutePlaceName());
		et_destination.setFocusable(false);
		startPlacePoint = mApplication.getStartRoutePoint();
		Log2.e(this, "start=" + mApplication.getStartRoutePoint() + "des="
				+ mApplication.getDesRoutePoint());
		destinationPoint = mApplication.getDesRoutePoint();
	}

	public void clearDate() {
		// The stored start, destination and time are wiped unless the intent carries "isClear" as
		// true, so with the default false a plain launch starts empty.
		boolean isClear = getIntent().getBooleanExtra("isClear", false);
		if (!isClear) {
			et_startPlace.setText(null);
			mApplication.setStartRoutePlaceName(null);
			mApplication.setStartRoutePoint(null);
			et_destination.setText(null);
			mApplication.setDesRoutePlaceName(null);
			mApplication.setDesRoutePoint(null);
			et_time.setText(null);
			mApplication.setStartRouteTime(null);
		}
		isFrom = getIntent().getBooleanExtra("activity", false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
				if (isFrom) {
					Intent intent = new Intent(StartRouteActivity.this,
							QueryResultActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StartRouteActivity.this,
							MyCustom.class);
					startActivity(intent);
				}
				finish();
			break;
			
		case R.id.et_startplace:
			Intent intent = new Intent(this, AddressSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Activity", "StartRouteActivity");
			// The application flag is true here and false for the destination, and that is the
			// only difference between the two picker launches; in both cases this screen finishes
			// and leaves the back stack.
			mApplication.setStartRouteFlag(true);
			bundle.putBoolean("flag", false);
			bundle.putBoolean("isFinish", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_dele_start:
			et_startPlace.setText(null);
			mApplication.setStartRoutePlaceName(null);
			mApplication.setStartRoutePoint(null);
			break;
		case R.id.et_destination:
			Intent intent1 = new Intent(this, AddressSelectActivity.class);
			Bundle bundle1 = new Bundle();
			mApplication.setStartRouteFlag(false);
			bundle1.putString("Activity", "StartRouteActivity");
			bundle1.putBoolean("flag", false);
			bundle1.putBoolean("isFinish", true);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			finish();
			break;
		case R.id.iv_dele_des:
			et_destination.setText(null);
			mApplication.setDesRoutePlaceName(null);
			mApplication.setDesRoutePoint(null);
			break;
		case R.id.iv_exchange:
			// The swap covers the field text, the stored names and the stored points together, so
			// all three stay paired.
			String temp = et_startPlace.getText().toString();
			et_startPlace.setText(et_destination.getText().toString());
			et_destination.setText(temp);
			String tempName = mApplication.getStartRoutePlaceName();
			mApplication.setStartRoutePlaceName(mApplication.getDesRoutePlaceName());
			mApplication.setDesRoutePlaceName(tempName);
			LatLonPoint tempPoint = mApplication.getStartRoutePoint();
			mApplication.setStartRoutePoint(mApplication.getDesRoutePoint());
			mApplication.setDesRoutePoint(tempPoint);
			// 同步交换后的坐标，保证提交时与地名一致
			startPlacePoint = mApplication.getStartRoutePoint();
			destinationPoint = mApplication.getDesRoutePoint();
			break;
		// 定制时间
		case R.id.et_time:
			// A fresh picker view is inflated on every tap, so the wheels always open at the
			// current time and not at the last choice.
			mDataView1 = mInflater.inflate(R.layout.choose_date, null);
			initWheelData2(mDataView1);
			AbDialogUtil.showDialog(mDataView1, Gravity.BOTTOM);
			break;
		case R.id.btn_start:
			// Validation checks the stored points and time, not the field text; a cityId of -1 or
			// identical place names are refused before any network call.
			if (isEditFilled()) {
				if (mApplication.getCityId() == -1) {
					AbToastUtil.showToast(this, "您所在的城市暂未开通");
				} else if (mApplication
						.getStartRoutePlaceName()
						.equals(mApplication.getDesRoutePlaceName())) {
					AbToastUtil.showToast(this, "您输入的出发地与目的地相同。请重新输入");
				} else {
					if (HttpGetDataUtil.isConnectivity(this)) {
						// startRoute waits for two HTTP responses, so it runs off the UI thread,
						// and its outcomes come back through mHandler.
						new Thread() {
							public void run() {
								startRoute();
							}
						}.start();
					} else {
					    AbToastUtil.showToast(this, "网络已断开");
					}
				}
			} else {
			    AbToastUtil.showToast(this, "输入不能为空");
			}
			break;
		}
	}

	public void initWheelData2(View dataView) {
		Calendar c = Calendar.getInstance();
		// Calendar.HOUR_OF_DAY获取24小时格式的小时
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		final AbWheelView mWheelView1 = (AbWheelView) dataView
				.findViewById(R.id.wheelView1);
		// Both adapters start at 0, so the current hour and minute work directly as item indexes;
		// for example, 14:05 selects index 14 and index 5.
		mWheelView1.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelView1.setCyclic(true);// 可循环滚动
		mWheelView1.setCurrentItem(hour);// 初始化时显示的数据
		mWheelView1.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
		Log2.e(this, (int) (18.0f * mApplication.getDpi()) + "=dip");
		mWheelView1.setValueTextColor(Color.parseColor("#15ab8f"));
		mWheelView1.setLabelTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
		mWheelView1.setLabelTextColor(Color.parseColor("#15ab8f"));
		mWheelView1.setCenterSelectDrawable(getResources()
				.getDrawable(R.drawable.wheel_select));
		final AbWheelView mWheelView2 = (AbWheelView) dataView
				.findViewById(R.id.wheelView2);
		mWheelView2.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelView2.setCyclic(true);// 可循环滚动
		mWheelView2.setCurrentItem(minute);// 初始化时显示的数据
		mWheelView2.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
		mWheelView2.setValueTextColor(Color.parseColor("#15ab8f"));
		mWheelView2.setLabelTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
		mWheelView2.setLabelTextColor(Color.parseColor("#15ab8f"));
		mWheelView2.setCenterSelectDrawable(getResources()
				.getDrawable(R.drawable.wheel_select));
		Button okBtn = (Button) dataView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) dataView.findViewById(R.id.cancelBtn);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				int index = mWheelView1.getCurrentItem();
				int index1 = mWheelView2.getCurrentItem();
				String val = mWheelView1.getAdapter().getItem(index);
				String val2 = mWheelView2.getAdapter().getItem(index1);
				// Single-digit values get a leading zero, so hour 7 and minute 5 become "07:05",
				// which is stored both in the field and on the application object.
				if (val.length()==1) {
					val = "0"+val;
				}
				if (val2.length() == 1) {
					val2="0"+val2;
				}
				 et_time.setText(val + ":" + val2);
				 mApplication.setStartRouteTime(val + ":" + val2);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());

			}
		});
	}

	public void queryPrice() {
		// 本次没有查到价格时不能沿用上次的结果
		status = -1;
		// Coordinates are narrowed to float before they go into the query string, and both points
		// must be non-null.
		String url = "https://api.shuttle.example/a/pub/price/eval?lant1="
				+ (float) startPlacePoint.getLatitude() + "&logt1="
				+ (float) startPlacePoint.getLongitude() + "&lant2="
				+ (float) destinationPoint.getLatitude() + "&logt2="
				+ (float) destinationPoint.getLongitude();
		JSONObject json = HttpClientUtil.get(url);
		
		// A null response sends message 3 and leaves status at -1.
		if (json != null) {
			try {
				if (json.getInt("status") == 0) {
					// On status 0, price keeps the server's "extraobj" integer; status 1 hands off
					// to util.rxjava with Login, and any other code shows the server's info text.
					price = json.getInt("extraobj");
				} else if (json.getInt("status") == 1) {
					util.rxjava(1, this, Login.class);
				} else {
					info = json.getString("info");
					mHandler.sendEmptyMessage(2);
				}
				// status is set only after the branch, so if reading a field throws JSONException
				// it stays -1 and startRoute stops.
				status = json.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}

	public void startRoute() {
		String url = "https://api.shuttle.example/a/line/u/raise";
		// queryPrice runs first on the same worker thread and sets status, and nothing is posted
		// unless status is 0.
		queryPrice();
		if (status == 0) {
			try {
				// poses holds exactly two sites, the start at index 0 and the destination at index
				// 1, each tagged with the city id as sitetype.
				JSONArray line_info = new JSONArray();
				JSONObject start_obj = new JSONObject();
				start_obj.put("index", 0);
				start_obj.put("sitename", et_startPlace.getText().toString());
				start_obj.put("sitetype", mApplication.getCityId());
				start_obj.put("lant", (float) startPlacePoint.getLatitude());
				start_obj.put("logt", (float) startPlacePoint.getLongitude());
				line_info.put(start_obj);
				JSONObject des_obj = new JSONObject();
				des_obj.put("index", 1);
				des_obj.put("sitename", et_destination.getText().toString());
				des_obj.put("sitetype", mApplication.getCityId());
				des_obj.put("lant", (float) destinationPoint.getLatitude());
				des_obj.put("logt", (float) destinationPoint.getLongitude());
				line_info.put(des_obj);
				JSONObject obj = new JSONObject();
				// The later put of "wishtime" replaces this value, so the posted time is the text
				// shown in et_time.
				obj.put("wishtime",mApplication.getStartRouteTime() );
				obj.put("cityid", mApplication.getCityId());
				
				obj.put("poses", line_info);
				obj.put("wishtime", et_time.getText().toString());
				JSONObject result_obj = HttpClientUtil.post(url, obj,this);
				// A null response sends no message, so the screen stays as it is.
				if (result_obj != null) {
					Log2.e(this, obj.toString());
					Log2.e(this, result_obj.toString());
					// Status 0 sends message 0, status 1 goes to the Login hand-off, and any other
					// status sends message 1.
					if (result_obj.getInt("status") == 0) {
						mHandler.sendEmptyMessage(0);
					} else if (result_obj.getInt("status") == 1) {
						 util.rxjava(1, this, Login.class);
					} else {
						 mHandler.sendEmptyMessage(1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断出发地、目的地和时间是否都已输入
	 * 
	 * @return 都已输入返回true
	 */
	public boolean isEditFilled() {
		// Only the application's points and time are checked; place names and field text are not.
		return mApplication.getStartRoutePoint() != null
				&& mApplication.getDesRoutePoint() != null
				&& mApplication.getStartRouteTime() != null;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Hardware back does the same as the title-bar back button; other keys return false, which
		// reports them as unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isFrom) {
				Intent intent = new Intent(StartRouteActivity.this,
						QueryResultActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(StartRouteActivity.this,
						MyCustom.class);
				startActivity(intent);
			}
			finish();
			return true;
		}

		return false;
	}
}
