/*
 * Shows the details of one shuttle run and lets the user pick a boarding stop and an alighting
 * stop before buying a ticket. The run arrives either as a "banci" extra or from a shared link.
 * For a link, share() parses its path segments and a stored login is replayed on a background
 * thread. LineDetail then fetches the run's stops on a worker thread and posts to handler, which
 * calls initView on the main thread to fill the labels and request a driving route between the
 * first and last stops. The popup from initPopupWindow recomputes price, minutes and distance for
 * the chosen stretch, and the buy button passes the run and its stop indices through
 * MyApplication.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.seldatix.busdock2c.adapter.MyPopAdapter;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.Place;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.util.util;
import com.seldatix.busdock2c.view.MyDrivingRouteOverlay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the route-search listener and the POI-search listener, so map results
 * for every query come back to the callbacks below.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener {

	private MapView mapView;
	private PoiSearch poiSearch;
	JSONObject objAll;
	private String URL;
	/**
	 * Stops of the run in travel order. Once LineDetail has run, entries with sitetype 0 are
	 * removed. positionFirst and positionLast index into this filtered list, while each Place's
	 * oldposition keeps its index in the server's full list.
	 */
	private List<Place> poses;
	private AMap aMap;
	private RelativeLayout iv_back;
	private TextView tv_time, tv_lineTime, tv_price, tv_distance, tv_startplace,
			tv_destination, tv_title;
	private Button btn;
	private MyApplication mApplication;
	private Uri data;
	private Bundle bundle;
	private ImageView iv_icon;
	private BanCi banci;
	private int banciid;
	/**
	 * Request code passed to util.rxjava when the login screen is opened from the buy button.
	 */
	private static int ONE = 1, TWO = 2;
	private View lay_startPlace, lay_destination, lay_top;
	private int currentPage;
	PoiSearch.Query startquery, endquery;
	private String result;
	JSONObject json_result;
	RouteSearch search;
	/**
	 * Search keywords read only by doSearchstartQuery and doSearchendQuery.
	 */
	private String startKeyword = "仙林中心", endKeyword = "广月路";
	List<PoiItem> mlist = new ArrayList<PoiItem>();
	LatLonPoint point, point2;
	MyActivityManager mam = MyActivityManager.getInstance();
	private List<Map<String, Object>> savelist = new ArrayList<Map<String, Object>>();
	private List<String> tickets = new ArrayList<String>();
	private List<String> purchaselist = new ArrayList<String>();
	List<Map<String, Object>> purchase = new ArrayList<Map<String, Object>>();
	private PopupWindow popup = null;
	/**
	 * Kept in the smallest currency unit and divided by 100.0 for display, so secprice values 150
	 * and 200 show as 3.5.
	 */
	int price = 0;// 计算票价
	/**
	 * indexFirst and indexLast hold oldposition values, meaning positions in the unfiltered stop
	 * list; these are what the buy button hands to MyApplication.
	 */
	private int indexFirst = 0;// 出发点在地址库中的位置
	private int indexLast;// 存放终点在地址库中的位置
	private int linetime = 0;// 用于记录点与点之间的时间
	private int positionFirst = 0;// 记录用户选择出发点的位置
	private int positionLast;// 记录用户选择的目的地
	/**
	 * Held in metres; labels divide by 1000 or were given kilometres directly.
	 */
	private double distance = 0;// 两点之间的距离
	/**
	 * Created on the main thread, so its messages run there. Code 0 means no network, 1 carries
	 * the server's info text, 2 means a server error, and -1 means the stops are loaded and the
	 * view can be filled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				AbToastUtil.showToast(SignUpActivity.this, result);
				Log2.e(getClass(), result);
				break;

			case 0:
				AbToastUtil.showToast(SignUpActivity.this, "网络未连接");
				break;
			case -1:
				// Must run here rather than on the worker thread, because initView touches views;
				// LineDetail replaces poses before posting -1.
				initView();
				Log2.e(getClass(), "2");
				break;
			case 2:
				AbToastUtil.showToast(SignUpActivity.this, "服务器出错");
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam.pushOneActivity(this);
		setAbContentView(R.layout.activity_routedetail);
		// Base address that LineDetail appends the stop-list path to.
		URL = "https://api.shuttle.example";
		objAll = new JSONObject();
		poses = new ArrayList<Place>();
		mApplication = (MyApplication) getApplication();
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs each activity lifecycle call forwarded; onCreate here is matched by
		// onResume, onPause, onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班车详情");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		tv_time = (TextView) findViewById(R.id.tv_time);// 设置时间
		tv_startplace = (TextView) findViewById(R.id.tv_startplace);
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_price = (TextView) findViewById(R.id.ride_tv_monery);
		tv_lineTime = (TextView) findViewById(R.id.ride_tv_linetime);// 线路时间
		tv_distance = (TextView) findViewById(R.id.ride_tv_long);// 距离
		iv_icon = (ImageView) findViewById(R.id.diy_icon);
		btn = (Button) findViewById(R.id.day_buy_btn);
		lay_destination = findViewById(R.id.lay_destination);
		lay_destination.setBackgroundResource(R.drawable.rl_detail_bg2);
		lay_startPlace = findViewById(R.id.lay_startplace);
		lay_startPlace.setBackgroundResource(R.drawable.rl_detail_bg2);
		lay_top = findViewById(R.id.top_layout);
		
		lay_destination.setOnClickListener(this);
		lay_startPlace.setOnClickListener(this);
		btn.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// 判断是分享进来，还是直接进来
		if (getIntent() != null) {
			// Non-null only when the activity was opened through a link; the run is then rebuilt
			// from the link's path instead of the extra.
			data = getIntent().getData();// 获得分享页面中返回的网址
			bundle = getIntent().getExtras();
			if (bundle != null) {
				banci = (BanCi) bundle.get("banci");
			}
		}
		// Created before share() runs, because share() ends by calling SearchResult, which uses
		// search.
		search = new RouteSearch(this);
		search.setRouteSearchListener(this);
		// 完成自动登录
		if (data != null) {
			// 链接里就有线路，先显示，登录与否都一样
			share();
			SharedPreferences preferences = this.getSharedPreferences("login",
					MODE_PRIVATE);
			String mobile = preferences.getString("mobile", "");
			String smscode = preferences.getString("smscode", "");
			// The stored login is replayed only when both the mobile and the code are present.
			if (!smscode.equals("") && !mobile.equals("")) {
				final String Url = "https://api.shuttle.example/a/u/account/pub/login";
				final JSONObject login_json = new JSONObject();
				try {
					login_json.put("password", smscode);
					login_json.put("mobile", mobile);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 登录请求不在主线程上发
				new Thread() {
					public void run() {
						JSONObject json_result = HttpClientUtil.post(Url, login_json, SignUpActivity.this);
						if (json_result != null) {
							try {
								// A non-zero status posts code 2, which shows the server-error
								// toast; a success changes nothing on this screen.
								if (json_result.getInt("status") != 0) {
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
		//加载地点线路站点
		LineDetail();
	}
	//显示线路详情并搜索路线
	public void initView() {
		
		// gotime packs hours and minutes as one number, so 730 is shown as 07:30. maxtime is in
		// milliseconds, so 5400000 gives 90 minutes. The distance arrives in kilometres and is
		// stored in metres.
		tv_title.setText("班车详情");
		tv_time.setText(String.format("%02d:%02d", banci.getGotime() / 100,
				(banci.getGotime() % 100)));
		tv_startplace.setText(banci.getStarting());
		tv_destination.setText(banci.getTerminus());
		for (int i = 0; i < poses.size(); i++) {
			// Adds each stop's secprice onto the price field without clearing it first; the total
			// covers the whole run.
			price += poses.get(i).getSecprice();
		}
		tv_price.setText(price / 100.0 + "元");
		linetime = (int) (banci.getMaxtime() / (1000 * 60));
		tv_lineTime.setText(linetime + "分钟");
		distance = banci.getDistance() * 1000;// 获得的是m
		tv_distance.setText(banci.getDistance() + "公里");
		// Starts with the destination set to the last stop. get(size - 1) needs at least one stop
		// in poses.
		indexLast = poses.get(poses.size() - 1).getOldposition();
		positionLast = poses.size() - 1;
		Log2.e(getClass(), "indexL=" + positionLast);
		Log2.e(getClass(), "poses=" + poses.size());
		for (Place place : poses) {
			Log2.e(getClass(), "name = " + place.getSitename());
		}
		// LatLonPoint takes latitude first, so getLant is used as latitude and getLogt as
		// longitude.
		point = new LatLonPoint(poses.get(0).getLant(), poses.get(0).getLogt());
		point2 = new LatLonPoint(poses.get(poses.size() - 1).getLant(),
				poses.get(poses.size() - 1).getLogt());
		SearchResult(point, point2);
	}

	/**
	 * Reads the link's path by fixed positions: 1 is the start name, 2 the terminus, 3 the
	 * duration in milliseconds, 5 the distance in km, and 7 the time. Segments 8 to 11 are the
	 * start and end coordinates, 12 the line id, and 13 the run id. Segment 15 is a stop count,
	 * followed by that many stop names from segment 16.
	 */
	public void share() {
	
		banci = new BanCi();
		List<String> params = data.getPathSegments();// 参数分割
		try {
			banci.setStarting(URLDecoder.decode(params.get(1), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log2.e(this, "-------------------------------------------"
				+ params.get(1));
		try {
			banci.setTerminus(URLDecoder.decode(params.get(2), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_startplace.setText(banci.getStarting());
		tv_destination.setText(banci.getTerminus());
		String time = params.get(7);

		// Takes characters 0–1 as the hour and 3–4 as the minute, so "07:30" becomes 730.
		String hour = time.substring(0, 2);
		String minute = time.substring(3, 5);
		banci.setGotime(Integer.parseInt(hour + minute));
		Log2.e(this, "-------------------------------------------"
				+ banci.getStarting() + banci.getTerminus());
		tv_time.setText(String.format("%02d:%02d", banci.getGotime() / 100,
				(banci.getGotime() % 100)));
		// 设置途径的站点
		int cnt = Integer.valueOf(params.get(15));
		for (int i = 0; i < cnt; i++) {
			Place p = new Place();
			p.setSitename(params.get(i + 16));
			poses.add(p);
			Log2.e(this, "-++++++++++++++++------------------------------------------"
					+ p.getSitename());
		}
		banci.setMaxtime(Long.parseLong(params.get(3)));
		tv_lineTime.setText(banci.getMaxtime() / 1000 / 60 + "分钟");
		linetime = (int) (banci.getMaxtime() / 1000 / 60);
		banci.setDistance(Double.parseDouble(params.get(5)));
		tv_distance.setText(banci.getDistance() + "公里");
		indexFirst = 0;
		// Here the indices are positions in the stop list built from the link itself, because no
		// server list has been loaded yet.
		indexLast = poses.size() - 1;
		point = new LatLonPoint(Float.parseFloat(params.get(8)),
				Float.parseFloat(params.get(9)));
		point2 = new LatLonPoint(Float.parseFloat(params.get(10)),
				Float.parseFloat(params.get(11)));
		// Draws the route from the link's own coordinates at once; initView asks for a route again
		// once LineDetail has loaded the stops.
		SearchResult(point, point2);
		banci.setBanciid(Integer.parseInt(params.get(13)));
		banci.setLineid(Integer.parseInt(params.get(12)));
	}

	/**
	 * Forwarded to MapView as its lifecycle requires.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 开始进行poi搜索
	 */

	private void doSearchstartQuery() {
		// Asks for a single result on the first page; onPoiSearched turns the start result into
		// the end search, and then into a route search.
		currentPage = 0;
		startquery = new PoiSearch.Query(startKeyword, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		startquery.setPageSize(1);// 设置每页最多返回多少条poiitem
		startquery.setPageNum(currentPage); // 设置查第一页
		poiSearch = new PoiSearch(this, startquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private void doSearchendQuery() {
		currentPage = 0;
		endquery = new PoiSearch.Query(endKeyword, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		endquery.setPageSize(1);// 设置每页最多返回多少条poiitem
		endquery.setPageNum(currentPage); // 设置查第一页

		poiSearch = new PoiSearch(this, endquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 规划失败或没有路线时不画
		if (errorCode != 0 || result == null || result.getPaths().isEmpty()) {
			return;
		}
		Log2.e(this, result.getPaths().size() + "=leng");
		// Only the first returned path is drawn.
		DrivePath drivePath = result.getPaths().get(0);
		Log2.e(this, drivePath.getDuration() / 60.0 + "分钟");
		// Clears all overlays first, so a second route request (from share, then from initView)
		// replaces the earlier line instead of adding to it.
		aMap.clear();// 清理地图上的所有覆盖物
		MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
				this, aMap, drivePath, result.getStartPos(),

				result.getTargetPos());
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.addToMap();
		drivingRouteOverlay.setNodeIconVisibility(false);
		drivingRouteOverlay.zoomToSpan();
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		// 搜索失败或没有结果时不继续
		if (resultCode != 0 || result == null || result.getPois().isEmpty()) {
			return;
		}
		// Tells the two searches apart by comparing against the stored query objects. The start
		// result starts the end search, so point is always set before point2 is and the route is
		// searched.
		if (result.getQuery().equals(startquery)) {
			mlist = result.getPois();// 取出第一页
			PoiItem po = mlist.get(0);
			point = po.getLatLonPoint();
			Log2.e(this, "start");
			doSearchendQuery();
		} else if (result.getQuery().equals(endquery)) {
			mlist = result.getPois();
			PoiItem po = mlist.get(0);
			point2 = po.getLatLonPoint();
			Log2.e(this, "end");
			SearchResult(point, point2);
		}

	}

	/**
	 * 搜索出发点到终点
	 */

	private void SearchResult(LatLonPoint point1, LatLonPoint point2) {
		// Builds a driving query with mode 0 and no passing points or avoided areas. The result
		// arrives asynchronously in onDriveRouteSearched.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(point1,
				point2);
		Log2.e(this, "start-end");
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 0, null, null, "");
		search.calculateDriveRouteAsyn(query);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.lay_startplace:
			// A second tap while the popup is showing closes it and resets both rows. Otherwise
			// the start row is highlighted and a new popup is built with flag 0 and the current
			// start selection.
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				popup = null;
				lay_startPlace.setBackgroundResource(R.drawable.rl_detail_bg2);
				lay_destination.setBackgroundResource(R.drawable.rl_detail_bg2);
			} else {
				lay_destination.setBackgroundResource(R.drawable.rl_detail_bg2);
				lay_startPlace.setBackgroundResource(R.drawable.rl_detail_bg);
				initPopupWindow(0, positionFirst);
				Rect rect = new Rect();
				// The popup's top offset is the status-bar height plus the header height, which
				// places it just under the title bar.
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int top = rect.top;
				popup.showAtLocation(lay_destination.getRootView(),
						Gravity.TOP, 0, lay_top.getHeight() + top);
			}

			break;
		case R.id.lay_destination:
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				popup = null;
				lay_destination.setBackgroundResource(R.drawable.rl_detail_bg2);
				lay_startPlace.setBackgroundResource(R.drawable.rl_detail_bg2);
			} else {
				lay_startPlace.setBackgroundResource(R.drawable.rl_detail_bg2);
				lay_destination.setBackgroundResource(R.drawable.rl_detail_bg);
				initPopupWindow(1, positionLast);
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int top = rect.top;
				popup.showAtLocation(lay_destination.getRootView(),
						Gravity.TOP, 0, lay_top.getHeight() + top);
			}

			break;
		case R.id.day_buy_btn:
			SharedPreferences preferences = this.getSharedPreferences("login",
					MODE_PRIVATE);
			String mobile = preferences.getString("mobile", "");
			String smscode = preferences.getString("smscode", "");
			// Treats the user as logged out unless the stored code is non-empty and the mobile
			// number has exactly 11 characters; otherwise it opens the login screen with request
			// code ONE.
			if (mobile.equals("")
					|| smscode.equals("") || (mobile.length() != 11)) {
				//登录
				util.rxjava(ONE, this, Login.class);
			} else {
				Intent intent = new Intent(this, TicketChoice.class);
				intent.putExtra("linetime", linetime);
				// Copies the currently chosen stretch (price, metres, stop names) into banci.
				// TicketChoice then reads it, together with the unfiltered indices, from
				// MyApplication.
				banci.setMinprice(price);
				banci.setDistance(distance);
				Log2.e(getClass(), "zxx2=" + distance);
				banci.setStarting(tv_startplace.getText().toString());
				banci.setTerminus(tv_destination.getText().toString());
				mApplication.setBanci(banci);
				mApplication.setIndexFirst(indexFirst);
				mApplication.setIndexLast(indexLast);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Performs a blocking GET on the calling thread for a fixed ticket id and only logs the reply.
	 */
	public void QueryTicket() {// 查询票务
		String url = "https://api.shuttle.example/a/ticket/pub/view/ticket?id=3";
		JSONObject res_obj = HttpClientUtil.get(url);
		Log2.e(this, res_obj.toString());
	}

	/**
	 * flag 0 edits the boarding stop and 1 edits the alighting stop. Myposition is handed to the
	 * adapter as the currently selected row.
	 */
	public void initPopupWindow(final int flag, int Myposition) {
		// 获取自定义布局文件popup_routedetail.xml的视图
		final View popView = getLayoutInflater().inflate(
				R.layout.popup_routedetail, null, false);
		// 创建PopupWindow实例
		popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// Sets a background drawable together with setOutsideTouchable, so a tap outside the list
		// closes the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popup.setOutsideTouchable(true);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ListView mListView = (ListView) popView.findViewById(R.id.mListView);
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 将数据源存放到List中
		list.clear();
		for (Place place : poses) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 购票点暂时不显示
			if (place.getSitetype() != 0) {
				map.put("pop_time", place.getTime());
				map.put("pop_address", place.getSitename());
				list.add(map);
			}

		}
		MyPopAdapter mAdapter = new MyPopAdapter(this,
				list,
				R.layout.popup_routedetail_item,
				new String[] { "pop_time", "pop_address" },
				new int[] { R.id.pop_time, R.id.pop_address }, Myposition);
		// 为ListView关联一个Adapter
		mListView.setAdapter(mAdapter);
		// Copied into a final local so the click listener can read which end is being edited.
		final int mPosition = flag;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stop times are parsed as HH:mm and turned into minutes since midnight.
				SimpleDateFormat sim = new SimpleDateFormat("HH:mm");
				int temp;
				// 设置起点的动作，计算线路时间，距离，以及票价，
				if (mPosition == 0) {
					temp = positionFirst;
					positionFirst = position;

					Log2.e(getClass(), "indexLast=" + indexLast);
					if (positionFirst < positionLast) {
						price = 0;
						linetime = 0;
						distance = 0;
						// Sums each leg from the stop before i to stop i. The price adds stop i's
						// secprice, the time adds the minute difference, and the distance comes
						// from Distance.getDistance with longitude before latitude. With times
						// 08:00, 08:15 and 08:40 from stop 0 to 2, the time is 15 + 25 = 40
						// minutes.
						for (int i = positionFirst + 1; i <= positionLast; i++) {
							price += poses.get(i).getSecprice();
							try {
								int stime = sim.parse(poses.get(i - 1)
										.getTime()).getHours() * 60
										+ sim.parse(poses.get(i - 1).getTime())
												.getMinutes();
								int etime = sim.parse(poses.get(i).getTime())
										.getHours() * 60
										+ sim.parse(poses.get(i).getTime())
												.getMinutes();
								linetime += etime - stime;
							} catch (ParseException e) {
								e.printStackTrace();
							}

							double dis = Distance.getDistance(
									poses.get(i - 1).getLogt(),
									poses.get(i - 1).getLant(),
									poses.get(i).getLogt(),
									poses.get(i).getLant());
							distance += dis;
						}
						tv_startplace.setText(poses.get(position).getSitename());
						tv_price.setText(price / 100.0 + "元");
						tv_lineTime.setText(linetime + "分钟");
						// distance is in metres here, so dividing by 1000.0 shows kilometres.
						tv_distance.setText(distance / 1000.0 + "公里");
						// Maps the chosen row back to its position in the full server list for
						// ticket purchase.
						indexFirst = poses.get(position).getOldposition();
					} else {
						positionFirst = temp;
						AbToastUtil.showToast(SignUpActivity.this, "出发地应在目的地之后");
					}
				} else {
					// Mirror of the boarding branch. The alighting stop must come after the
					// boarding stop, and is rolled back otherwise.
					temp = positionLast;
					positionLast = position;
					if (positionFirst < positionLast) {
						price = 0;
						linetime = 0;
						distance = 0;
						for (int i = positionFirst + 1; i <= positionLast; i++) {
							price += poses.get(i).getSecprice();
							try {
								int stime = sim.parse(poses.get(i - 1)
										.getTime()).getHours() * 60
										+ sim.parse(poses.get(i - 1).getTime())
												.getMinutes();
								int etime = sim.parse(poses.get(i).getTime())
										.getHours() * 60
										+ sim.parse(poses.get(i).getTime())
												.getMinutes();
								linetime += etime - stime;
							} catch (ParseException e) {
								e.printStackTrace();
							}

							double dis = Distance.getDistance(
									poses.get(i - 1).getLogt(),
									poses.get(i - 1).getLant(),
									poses.get(i).getLogt(),
									poses.get(i).getLant());
							distance += dis;
						}
						tv_destination.setText(poses.get(position)
								.getSitename());
						tv_price.setText(price / 100.0 + "元");
						tv_lineTime.setText(linetime + "分钟");
						tv_distance.setText(distance / 1000.0 + "公里");
						indexLast = poses.get(position).getOldposition();
					} else {

						AbToastUtil
								.showToast(SignUpActivity.this, "出发地应在目的地之后");
						positionLast = temp;
					}
				}
				// Closes the popup whether or not the selection was accepted.
				popup.dismiss();
			}
		});
	}

	/**
	 * Runs the stop-list request on a worker thread and reports back only through handler. No
	 * network posts 0, a null response posts 2, a non-zero status posts 1 with the server's info,
	 * and a JSONException posts nothing.
	 */
	public void LineDetail() {// 加载地点线路站点
		new Thread() {//提交线程

			public void run() {
				super.run();
				if (!HttpGetDataUtil.isConnectivity(SignUpActivity.this)) {
					handler.sendEmptyMessage(0);
				} else {
					objAll = HttpClientUtil.get(URL
							+ "/a/ticket/pub/view/linepos?banciid="
							+ banci.getBanciid());
					if (objAll != null) {
						try {
							if (objAll.getInt("status") == 0) {
								poses = JSON.parseArray(
										objAll.getJSONArray("extraobj")
												.toString(), Place.class);
								// Records each stop's index in the full list before filtering, so
								// oldposition still points into the server's order after removals.
								for (int i = 0; i < poses.size(); i++) {
									poses.get(i).setOldposition(i);
								}
								// Walks backwards so that removing an entry does not shift the
								// stops not yet checked. Types [1,0,1] leave two stops with
								// oldposition 0 and 2.
								for (int i = poses.size() - 1; i > -1; i--) {
									if (poses.get(i).getSitetype() == 0) {
										poses.remove(i);
									}
								}
								Log2.e(getClass(), objAll.toString());

								handler.sendEmptyMessage(-1);// 加载地图路线
							} else {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = objAll.getString("info");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();

	}

}
