/*
 * Shows one shuttle route on a map and lets the user sign up for it. The route comes from a
 * deep-link URI, whose path segments fill the labels, or from a Route passed in the intent extras.
 * Either path sets the start and end coordinates in point and point2 and calls SearchResult, which
 * asks RouteSearch for a driving route. The route is drawn in onDriveRouteSearched. Background
 * threads post JSON requests and report failures to the UI through mhandler, which shows the
 * "info" text as a toast.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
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
import com.seldatix.busdock2c.entity.Place;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.view.MyDrivingRouteOverlay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRouteMapActivity extends BaseActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener{
	private MapView mapView;
	private AMap aMap;
	private TextView Tv_time;
	private RelativeLayout iv_back;
	private Button btn;
	private TextView tv_title;
	private TextView tv_startplace;
	private TextView tv_destination;
	private TextView tv_price;
	private TextView tv_peopleNum;
	/**
	 * Intent extras; when present, they hold the Route under the "route" key, used when the
	 * activity is opened without a URI.
	 */
	private Bundle bundle;
	private Route route;
	/**
	 * Deep-link URI. When it is non-null, share() builds the route from its path segments and
	 * initView() is skipped.
	 */
	private Uri data;
	private TextView tv_time;
	private ImageView iv_icon;
	private String startKeyword = "仙林中心";
	private String endKeyword = "广月路";
	List<PoiItem> mlist = new ArrayList<PoiItem>();
	private List<LatLonPoint> pointList = new ArrayList<LatLonPoint>();
	
	/**
	 * Start coordinate. share(), initView() or a start POI result sets it, and SearchResult reads
	 * it.
	 */
	LatLonPoint point;

	PoiSearch.Query startquery;
	PoiSearch poiSearch;
	RouteSearch search;
	PoiSearch.Query endquery;
	
	LatLonPoint point2;

	private List<Place> place = new ArrayList<Place>();
	
	MyActivityManager mam =MyActivityManager.getInstance();
	
	private int currentPage;
	
	/**
	 * Bound to the thread that constructs the activity, so worker threads use it to show toasts on
	 * the UI thread; it reads the "info" string from the message's data bundle.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AbToastUtil.showToast(StartRouteMapActivity.this, bundle.getString("info"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_sign_up);
		mam.pushOneActivity(this);
		
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		if(getIntent() !=null){
			data = getIntent().getData();
			if(getIntent().getExtras()!=null){
				bundle = getIntent().getExtras();
				route = (Route) bundle.get("route");
			}
		}
		aMap = mapView.getMap();
		if (!HttpGetDataUtil.isConnectivity(this))
    		AbToastUtil.showToast(this, "网络已断开");
		
		// Created before share() or initView() runs, because both end in SearchResult, which needs
		// this object and its listener.
		search = new RouteSearch(this);
		// 设置数据回调监听器
		search.setRouteSearchListener(this);
		
		btn = (Button) findViewById(R.id.btn_sign_up);
		btn.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班车详情");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_icon = (ImageView) findViewById(R.id.diy_icon);
		if(data!=null){
			// 链接里就有线路，先显示，登录与否都一样
			share();
			SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
			String mobile ;
			String smscode ;
			mobile = preferences.getString("mobile","");
			smscode = preferences.getString("smscode","");
			// Auto-login only runs when both a mobile number and an SMS code were saved under the
			// "login" preferences; an empty string for either skips it.
			if(!smscode.equals("")&&!mobile.equals("")){
				final String Url = "https://api.shuttle.example/a/u/account/pub/login";
				final JSONObject login_json = new JSONObject();
				
				try {
					login_json.put("password",smscode);
					login_json.put("mobile",mobile);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 登录请求不在主线程上发
				new Thread(){
					public void run() {
						// The stored SMS code is sent as the password field; a non-zero status
						// triggers a handler message.
						JSONObject json_result = HttpClientUtil.post(Url, login_json,StartRouteMapActivity.this);
						if (json_result !=null) {
				            try {
								if (json_result.getInt("status") != 0) {
									mhandler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
				        }
					};
				}.start();
			}
		}else {
			initView();
		}
	}
	
	/**
	 * Expects route to hold at least two poses, with index 0 as the start and index 1 as the
	 * destination.
	 */
	public void initView(){
		tv_startplace = (TextView) findViewById(R.id.tv_startplace);
    	tv_startplace.setText(route.getPoses().get(0).getSitename());
    	tv_destination = (TextView) findViewById(R.id.tv_destination);
    	tv_destination.setText(route.getPoses().get(1).getSitename());
    	tv_price = (TextView) findViewById(R.id.ride_tv_monery);
    	// Distance.getPrice's value is divided by 100.0 before display, so a returned 1250 shows
    	// as "12.5元".
    	tv_price.setText(Distance.getPrice(route.getDistance())/100.0+"元");
    	tv_peopleNum = (TextView) findViewById(R.id.ride_tv_long);
    	tv_peopleNum.setText("已有"+route.getVotecnt()+"人报名");
    	tv_time = (TextView) findViewById(R.id.tv_time);
    	tv_time.setText(route.getWishtime());
    	point = new LatLonPoint(route.getPoses().get(0).getLant(), route.getPoses().get(0).getLogt());
    	point2 = new LatLonPoint(route.getPoses().get(1).getLant(), route.getPoses().get(1).getLogt());
    	
    	SearchResult(point,point2);
	}

	/**
	 * Reads fixed path-segment positions: 1 and 2 are the URL-encoded start and end names, 3 the
	 * sign-up count, 4 the price, 5 and 7 the start latitude and longitude, 6 and 8 the end
	 * latitude and longitude, 9 the route id, and 10 the wish time. A URI with fewer than 11
	 * segments throws IndexOutOfBoundsException.
	 */
	public void share(){
		route = new Route();
		List<String> params = data.getPathSegments();
		route.setPoses(place);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		route.setWishtime(params.get(10));
		tv_time.setText(params.get(10));
		
		tv_price = (TextView) findViewById(R.id.ride_tv_monery);
		// Unlike initView, the link's price is shown as given, with no division by 100, so "12.5"
		// shows as "12.5元".
		tv_price.setText(Double.parseDouble(params.get(4))+"元");
		
		route.setVotecnt(Integer.parseInt(params.get(3)));
		tv_peopleNum = (TextView) findViewById(R.id.ride_tv_long);
    	tv_peopleNum.setText("已有"+params.get(3)+"人报名");
    	
    	route.setId(Integer.parseInt(params.get(9)));
    	
    	// LatLonPoint takes latitude first, so segments 5 and 7 form the start point and 6 and 8
    	// the end point.
    	point = new LatLonPoint(Float.parseFloat(params.get(5)), Float.parseFloat(params.get(7)));
    	point2 = new LatLonPoint(Float.parseFloat(params.get(6)), Float.parseFloat(params.get(8)));
    	
    	tv_startplace = (TextView) findViewById(R.id.tv_startplace);
    	tv_destination = (TextView) findViewById(R.id.tv_destination);
    	// Each name is decoded separately, so an encoding failure on one leaves only that label
    	// unset.
    	try {
			tv_startplace.setText(URLDecoder.decode(params.get(1),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	try {
			tv_destination.setText(URLDecoder.decode(params.get(2),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	SearchResult(point, point2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map view gets each lifecycle event forwarded from the activity, as the map SDK
		// requires.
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
	
	private void doSearchendQuery() {
		// The end search always restarts from the first page, and a page size of 1 means only the
		// top match is fetched.
		currentPage = 0;
		endquery = new PoiSearch.Query(endKeyword, "", "");// 第一个参数表示搜索字符串
		endquery.setPageSize(1);
		endquery.setPageNum(currentPage);
		poiSearch = new PoiSearch(this, endquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 规划失败或没有路线时不画
		if (rCode != 0 || result == null || result.getPaths().isEmpty()) {
			return;
		}
		// Only the first planned path is drawn, even when the search returns several.
		DrivePath drivePath = result.getPaths().get(0);
		aMap.clear();// 清理地图上的所有覆盖物
		MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
				this, aMap, drivePath, result.getStartPos(),
				result.getTargetPos());
		// The overlay is cleared again before adding, and node icons are hidden so only the route
		// line and its ends remain.
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.setNodeIconVisibility(false);
		drivingRouteOverlay.addToMap();
		drivingRouteOverlay.zoomToSpan();//缩放可视区域
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Results are matched to the query object that requested them; a start result chains into
		// the end search, and an end result chains into route planning.
		if (result.getQuery().equals(startquery)) {
			mlist = result.getPois();
			PoiItem po = mlist.get(0);
			point = po.getLatLonPoint();

			doSearchendQuery();

		} else if (result.getQuery().equals(endquery)) {
			mlist = result.getPois();
			PoiItem po = mlist.get(0);
			point2 = po.getLatLonPoint();

			// Uses the point left by the earlier start search together with the point2 just found.
			SearchResult(point,point2);

		}
		
	}
	
	private void SearchResult(LatLonPoint point1, LatLonPoint point2) {

		// The result is delivered asynchronously to onDriveRouteSearched through the listener
		// registered in onCreate.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(point1,
				point2);

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

		search.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_sign_up:
			Intent intent = new Intent(StartRouteMapActivity.this, MyCustom.class);
			// The vote runs on a worker thread, and MyCustom is started at once without waiting
			// for its response.
			new Thread(){
				public void run() {
					voteRoute();
				};
			}.start();
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends an empty JSON body to the vote endpoint for this route id; the route id comes from
	 * segment 9 in link mode or from the extras Route.
	 */
	public void voteRoute(){
		String url = "https://api.shuttle.example/a/line/u/vote/"+route.getId();
		JSONObject json = new JSONObject();
		JSONObject result_json = HttpClientUtil.post(url, json, this);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			// Status 1 means success and stays silent; any other status shows the server's info
			// text, while a null response shows nothing.
			if(result_json != null && result_json.getInt("status")!=1){
				bundle.putString("info", result_json.getString("info"));
				msg.setData(bundle);
				mhandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
