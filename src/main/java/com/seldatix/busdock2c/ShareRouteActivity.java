/*
 * Shows a proposed shuttle route, taken from the "route" extra, as summary text plus a driving
 * route drawn on an AMap map. onCreate wires the MapView into the activity lifecycle and registers
 * this activity as the RouteSearch listener. It then calls initView, which fills the text and
 * requests a route between the first and last stop; onDriveRouteSearched draws the first returned
 * path. A second entry point looks up the two stops by name instead: doSearchstartQuery's result
 * triggers doSearchendQuery, whose result calls SearchResult. Both lookups share poiSearch,
 * currentPage and the point fields.
 */
package com.seldatix.busdock2c;

import android.os.Bundle;
import android.view.View;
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
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.view.MyDrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class ShareRouteActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener,
		PoiSearch.OnPoiSearchListener {
	private MapView mapView;// 呈现地图
	private AMap aMap;
	private Route route;
	private TextView tv_title, tv_startplace, tv_destination, tv_price, tv_peopleNum, tv_time,Tv_time;
	private ImageView iv_icon;
	private RelativeLayout iv_back;
	private Bundle bundle;
	private String URL;
	/**
	 * Fixed place names used only by the name-based POI lookups, not by the route taken from the
	 * Intent.
	 */
	private String startPlaceName = "仙林中心";// 起点
	private String endPlaceName="广月路";
	PoiSearch.Query startquery;
	// 第一个参数表示搜索字符串
	// 第二个参数表示POI搜索类型
	// 第三个参数表示POI搜索区域（空字符串代表全国）
	PoiSearch.Query endquery;
	
	private int currentPage;// 当前页面，从0开始计数
	PoiSearch poiSearch;
	LatLonPoint point;
	LatLonPoint point2;
	List<PoiItem> mlist = new ArrayList<PoiItem>();
	RouteSearch search;
	MyActivityManager mam = MyActivityManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam.pushOneActivity(ShareRouteActivity.this);
		setAbContentView(R.layout.activity_shareroute);
		URL = "https://service.example";// url初始化

		mapView = (MapView) findViewById(R.id.map);
		// Called before getMap so the map is initialised with any saved state.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		bundle = this.getIntent().getExtras();
		// Requires the Intent extras to carry a Route under "route".
		route = (Route) bundle.get("route");
		aMap = mapView.getMap();
		// Connectivity is only reported; setup and the route request go ahead regardless.
		if (!HttpGetDataUtil.isConnectivity(ShareRouteActivity.this)) {
			AbToastUtil.showToast(this, "网络已断开");
		}
		// The listener is registered before initView because initView starts the route search
		// whose callback draws the map.
		search = new RouteSearch(this);
		search.setRouteSearchListener(this);
		initView();

	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班车详情");

		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_startplace = (TextView)findViewById(R.id.tv_startplace);
		// The first and last poses give the start and destination, so at least one pose is needed;
		// with a single pose both show the same site.
		tv_startplace.setText(route.getPoses().get(0).getSitename());
		tv_destination=(TextView)findViewById(R.id.tv_destination);
		tv_destination.setText(route.getPoses().get(route.getPoses().size()-1).getSitename());
		tv_price=(TextView)findViewById(R.id.ride_tv_monery);
		// The value from Distance.getPrice is divided by 100.0 for display in yuan.
		tv_price.setText(Distance.getPrice(route.getDistance())/100.0+"元");
		tv_peopleNum=(TextView)findViewById(R.id.ride_tv_long);
		
		tv_peopleNum.setText("已有" + route.getVotecnt() +"人报名");
		iv_icon=(ImageView)findViewById(R.id.diy_icon);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_time.setText(route.getWishtime());
		
		// An "icon" value of 0, which is also getInt's default when the key is absent, selects the
		// signup image; any other value selects launch.
		if(bundle.getInt("icon")==0){
			iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.signup));
		}else{
			iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.launch));
		}
		
		// 求线路
		point=new LatLonPoint(route.getPoses().get(0).getLant(), route.getPoses().get(0).getLogt());
		point2=new LatLonPoint(route.getPoses().get(route.getPoses().size()-1).getLant(),route.getPoses().get(route.getPoses().size()-1).getLogt());
		SearchResult(point, point2);
	}

	// 重写该方法
	@Override
	protected void onResume() {
		// Each lifecycle override forwards to the MapView so the map pauses, resumes, saves and
		// releases with the activity.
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
	 * POI搜索
	 */
		// 起点
	private void doSearchstartQuery() {
		// A page size of 1 fetches only the top match, and that match is all onPoiSearched reads.
		currentPage = 0;

		startquery = new PoiSearch.Query(startPlaceName, "", "");
		startquery.setPageSize(1);
		startquery.setPageNum(currentPage);
		// 构造 PoiSearch 对象，并设置监听
		poiSearch = new PoiSearch(this, startquery);
		poiSearch.setOnPoiSearchListener(this);
		// 调用 PoiSearch 的 searchPOIAsyn() 方法发送请求
		poiSearch.searchPOIAsyn();

	}
	// 第一个参数表示搜索字符串
	// 第二个参数表示POI搜索类型
	// 第三个参数表示POI搜索区域（空字符串代表全国）
	private void doSearchendQuery() {
		// Rebuilding poiSearch replaces the start-place search object, which is no longer needed
		// once its result has arrived.
		currentPage = 0;

		endquery = new PoiSearch.Query(endPlaceName, "", "");
		endquery.setPageSize(1);
		endquery.setPageNum(currentPage);
		// 构造 PoiSearch 对象，并设置监听
		poiSearch = new PoiSearch(this, endquery);
		poiSearch.setOnPoiSearchListener(this);
		// 调用 PoiSearch 的 searchPOIAsyn() 方法发送请求
		poiSearch.searchPOIAsyn();

	}
	

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 规划失败或没有路线时不画
		if (errorCode != 0 || result == null || result.getPaths().isEmpty()) {
			return;
		}
		DrivePath drivePath = result.getPaths().get(0);
		// Clearing first keeps repeated searches from stacking overlays and markers.
		aMap.clear();// 清理地图上的所有覆盖物
		MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
				ShareRouteActivity.this, aMap, drivePath, result.getStartPos(),
				result.getTargetPos());
		// The overlay is removed before it is added so that it is drawn only once.
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.setNodeIconVisibility(false);// 线路图标显示与否
		drivingRouteOverlay.addToMap();
		// Moves the camera so the whole route fits on screen.
		drivingRouteOverlay.zoomToSpan();
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		PoiItem po = null;
		// The query identity tells the two searches apart; the start result launches the end
		// search, so the two run one after the other. Each branch needs at least one POI in the
		// result.
		if (result.getQuery().equals(startquery)) {
			mlist = result.getPois();
			po = mlist.get(0);
			point=po.getLatLonPoint();
			doSearchendQuery();
		} else if (result.getQuery().equals(endquery)) {
			mlist = result.getPois();
			po = mlist.get(0);
			point2 = po.getLatLonPoint();
			// 求路线
			SearchResult(point, point2);
		}

	}
		// 求线路
	private void SearchResult(LatLonPoint point1, LatLonPoint point2) {
				// 构造线路搜索类
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(point1,
				point2);
		// Drive mode 0 is used with no waypoints, avoid areas or avoid road; the answer arrives in
		// onDriveRouteSearched.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		search.calculateDriveRouteAsyn(query);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back simply closes this screen and returns to whichever activity opened it.
			finish();

			break;
		default:
			break;
		}
	}
}
