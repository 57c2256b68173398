/*
 * Shows a map and plots a driving route between two places found by keyword. On creation it runs a
 * place search for the start keyword. Its callback takes the first hit's coordinates and starts
 * the search for the end keyword, and that callback requests a driving route between the two
 * points. The route callback clears the map and draws the first returned path. The activity's
 * lifecycle methods forward each call to the MapView.
 */
package com.seldatix.busdock2c;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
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
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener{

	private MapView mapView;
	private AMap aMap;
	private String startKeyword="仙林中心";
	private String endKeyword="广月路";
	/**
	 * Always reset to 0 before a search, so only the first page is ever requested.
	 */
	private int currentPage;// 当前页面，从0开始计数
	PoiSearch.Query startquery ;// Poi查询条件类
	PoiSearch.Query endquery ;// Poi查询条件类
	/**
	 * Shared by both searches; doSearchendQuery replaces the start search with a new instance.
	 */
	PoiSearch poiSearch;// POI搜索
	/**
	 * point comes from the start search and point2 from the end search. Both must be set before
	 * SearchResult runs.
	 */
	LatLonPoint point,point2;
	List<PoiItem> mlist=new ArrayList<PoiItem>();
	RouteSearch search;
	Marker marker;
	MyActivityManager mam = MyActivityManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mam.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_buy);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);
		aMap=mapView.getMap();
		// The route listener is registered before the place-search chain starts, so the later
		// route request reports back to this activity.
		search=new RouteSearch(this);
		search.setRouteSearchListener(this);
		doSearchstartQuery();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	private void doSearchstartQuery() {
		currentPage = 0;
		startquery = new PoiSearch.Query(startKeyword, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// A page size of 1 keeps only the best match for each keyword.
		startquery.setPageSize(1);// 设置每页最多返回多少条poiitem
		startquery.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, startquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	private void doSearchendQuery() {
		currentPage = 0;
		endquery = new PoiSearch.Query(endKeyword, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		endquery.setPageSize(1);// 设置每页最多返回多少条poiitem
		endquery.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, endquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
		
	}
	@Override //驾车搜索回调
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 规划失败或没有路线时不画
		if (errorCode != 0 || result == null || result.getPaths().isEmpty()) {
			return;
		}
		// Only the first returned path is drawn.
		DrivePath drivePath=result.getPaths().get(0);
		// Clearing first removes any earlier route before the new overlay is added.
		aMap.clear();
		DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this,aMap, drivePath,result.getStartPos(),result.getTargetPos());
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.addToMap();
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
		// 搜索失败或没有结果时不继续
		if (resultCode != 0 || result == null || result.getPois().isEmpty()) {
			return;
		}
		// Comparing the returned query tells which search answered. A start answer triggers the
		// end search, so the two searches run one after another and point is set before point2.
		if (result.getQuery().equals(startquery)) {// 是否是同一条

			
			mlist = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
			PoiItem po=mlist.get(0);
			point=po.getLatLonPoint();
			doSearchendQuery();
		}else if (result.getQuery().equals(endquery)) {
			mlist = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
			PoiItem po=mlist.get(0);
			point2=po.getLatLonPoint();
			SearchResult(point, point2);
		}
		
	}
		private void SearchResult(LatLonPoint point1,LatLonPoint point2) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(point1, point2);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		// The result arrives in onDriveRouteSearched.
		search.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		
	}

}
