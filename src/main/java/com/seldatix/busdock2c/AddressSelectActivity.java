/*
 * Lets the user pick a place from a nearby point-of-interest search on a map, then hands the pick
 * to the screen that opened this one. A one-shot location fix, a user-driven camera stop, or a
 * name passed in the extras sets currentPlace and calls doSearchQuery. onPoiSearched fills list
 * and the parallel contentList that the adapter shows. A row click highlights it, recenters the
 * map and wires its confirm button, which writes the choice into MyApplication according to
 * getCurrentActivity() and starts that screen. moveFlag is shared between code-driven camera moves
 * and onCameraChangeFinish so that those moves do not replace the results.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.seldatix.busdock2c.adapter.MyAdapter;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选取地址的activity
public class AddressSelectActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnCameraChangeListener,
		PoiSearch.OnPoiSearchListener {

	private AMap aMap;// 地图对象
	private MapView mapView;// 地图控件
	// 定位相关
	private LocationManagerProxy mAMapLocationManager;// 定位对象
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged only acts while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private MyApplication mApplication;
	private ListView mListView;// 展示搜索地址列表
	private MyAdapter mAdapter;// 地址列表的适配器
	private ImageView iv_back;
	private EditText et_search;
	
	/**
	 * currentPlace is the centre of every search bound, so it must be set before doSearchQuery
	 * runs.
	 */
	private LatLonPoint currentPlace,point;
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Holds the last result's items; index i here must match row i of contentList, because the
	 * click handlers look items up by row position.
	 */
	private List<PoiItem> list = new ArrayList<PoiItem>();
	private List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
	PoiSearch.Query query;
	private Handler mHandler;
	private Bundle bundle;
	private boolean flag=false;//标记从地址输入框跳转而来
	
	private boolean isFinish;//标记从路线搜索界面跳转而来
	private boolean address_flag;//标记从地址管理界面跳转而来
	/**
	 * Set just before a camera move made by code so the next onCameraChangeFinish skips its
	 * search; that method always clears it again.
	 */
	private boolean moveFlag=false;//标记地图是否移动
	/**
	 * Keeps the last good fix under "lat"/"log" as a fallback map centre when locating fails.
	 */
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!HttpGetDataUtil.isConnectivity(AddressSelectActivity.this)){
			AbToastUtil.showToast(AddressSelectActivity.this, "网络已断开");
		}
		preferences = getSharedPreferences("currentplace", MODE_PRIVATE);
		setAbContentView(R.layout.activity_address_select);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		bundle = this.getIntent().getExtras();
		// flag must be read before init(), because setUpMap decides from it whether to start
		// locating.
		flag = bundle.getBoolean("flag", false);
		isFinish=bundle.getBoolean("isFinish", false);
		address_flag=bundle.getBoolean("address_flag", false);
		mApplication = (MyApplication) getApplication();
		// initView must find mapView before mapView.onCreate, and the map must exist before init()
		// asks it for its AMap.
		initView();
		mapView.onCreate(savedInstanceState);
		init();
		// 初始化适配器
		mAdapter = new MyAdapter(AddressSelectActivity.this, contentList,
				R.layout.pois_item, new String[] { "icon", "name", "address",
						"clear", "btn" }, new int[] { R.id.poi_icon,
						R.id.tv_placename, R.id.tv_address, R.id.tv_clear,
						R.id.poi_item_btn });
		// The adapter binds keys to view ids by position; onPoiSearched only puts name, address
		// and btn into each row map.
		mListView.setAdapter(mAdapter);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copy of the row position that the button listener below uses to pick the item.
				int mPosition = position;
				moveFlag=true;
				mAdapter.setSelectedPosition(position);
				// Invalidating instead of only notifying makes the list redraw every row, so the
				// highlight moves to the new selection.
				mAdapter.notifyDataSetInvalidated();
				TextView btn = (TextView) view.findViewById(R.id.poi_item_btn);
				// The confirm action for a row is wired here, when that row is clicked.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log2.e(AddressSelectActivity.this, list.get(mPosition).getLatLonPoint().getLatitude()+"=lat");
						Log2.e(AddressSelectActivity.this, list.get(mPosition).getLatLonPoint().getLongitude()+"=log");
						// Dispatches on the recorded caller name; a name other than the three
						// handled leaves this screen open and does nothing.
						if(mApplication.getCurrentActivity().equals("Host")){
							Intent intent=new Intent(AddressSelectActivity.this,Host.class);
							// The start flag alternates: when true the pick becomes the start and
							// the flag turns false, so the next pick fills the destination and
							// turns it true again.
							if (mApplication.isStartFlag()) {
								mApplication.setStartPlaceName(list.get(mPosition)
										.toString());
								mApplication.setStartPlacePoint(list.get(mPosition).getLatLonPoint());
								mApplication.setStartFlag(false);
							} else {
								mApplication.setDesPlaceName(list.get(mPosition)
										.toString());
								mApplication.setDestinationPoint(list.get(mPosition).getLatLonPoint());
								Log2.e(AddressSelectActivity.this, list.get(mPosition)
										.toString());
								mApplication.setStartFlag(true);
							}
							intent.putExtra("isClear", false);
							intent.putExtra("flag", true);
							startActivity(intent);
							finish();
						}
						else if(mApplication.getCurrentActivity().equals("StartRouteActivity")){
							Intent intent=new Intent(AddressSelectActivity.this,StartRouteActivity.class);
							intent.putExtra("isClear", true);
							// Same alternation as above, using the route-screen fields.
							if (mApplication.isStartRouteFlag()) {
								mApplication.setStartRoutePlaceName(list.get(mPosition)
										.toString());
								mApplication.setStartRoutePoint(list.get(mPosition).getLatLonPoint());
								mApplication.setStartRouteFlag(false);
							} else {
								mApplication.setDesRoutePlaceName(list.get(mPosition)
										.toString());
								mApplication.setDesRoutePoint(list.get(mPosition).getLatLonPoint());
								mApplication.setStartRouteFlag(true);
							}
							startActivity(intent);
							finish();
						}
						else if(mApplication.getCurrentActivity().equals("AddressActivity")){
							Intent intent=new Intent(AddressSelectActivity.this,AddressActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("address", list.get(mPosition).toString());
							bundle.putBoolean("fromFlag", true);
							Log2.e(AddressSelectActivity.this, list.get(mPosition).getLatLonPoint().getLatitude()+"");
							// Coordinates go out as floats under "lant"/"logt", which narrows the
							// doubles.
							bundle.putFloat("lant", (float)list.get(mPosition).getLatLonPoint().getLatitude());
							bundle.putFloat("logt", (float)list.get(mPosition).getLatLonPoint().getLongitude());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					}
				});
				// moveFlag was set above, so this recentering does not trigger a nearby search
				// that would replace the list being picked from.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
						list.get(position).getLatLonPoint().getLatitude(), list
								.get(position).getLatLonPoint().getLongitude())));
				
			}
		});
		
		if(flag){
			Log.e("tag", "lat"+bundle.getDouble("Latitude")+"long"+bundle.getDouble("Longitude"));
			// Needed before doSearchQuery below, which bounds the name search around this point.
			currentPlace=new LatLonPoint(bundle.getDouble("Latitude"),
					bundle.getDouble("Longitude"));
			// As for a picked row, the camera move to the passed place starts no nearby search that
			// would replace the results for its name.
			moveFlag=true;
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(bundle
					.getDouble("Latitude"), bundle.getDouble("Longitude"))));
			et_search.setText(bundle.getString("name"));
			doSearchQuery(bundle.getString("name"));
			Log2.e(AddressSelectActivity.this, "3");
		}
		else{
			Log2.e(AddressSelectActivity.this, "5");
			// Otherwise records which screen the confirm button should return to, from the
			// "Activity" extra.
			mApplication.setCurrentActivity(bundle.getString("Activity"));
		}
	}

	private void init() {
		// Guards so the map is fetched and configured only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnCameraChangeListener(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		if(!flag){
			// Enabling my-location makes the map call activate and start locating; with a
			// passed-in place the map stays on that place instead.
			aMap.setMyLocationEnabled(true);
		}
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	public void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both intents can start if both extras were true; unlike the hardware back key,
				// this path also sends "flag".
				if(isFinish){
					Intent intent = new Intent(AddressSelectActivity.this,
							StartRouteActivity.class);
					intent.putExtra("isClear", true);
					intent.putExtra("flag", true);
					startActivity(intent);
				}
				if(address_flag){
					Intent intent = new Intent(AddressSelectActivity.this,
							AddressActivity.class);
					intent.putExtra("fromFlag", false);
					startActivity(intent);
				}				
				finish();
			}
		});
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Typing is done on a separate screen; tapping the box opens it.
				Intent intent = new Intent(AddressSelectActivity.this,
						EditPlaceActivity.class);
				startActivity(intent);
			}
		});
		
		mapView = (MapView) findViewById(R.id.map);
		mListView = (ListView) findViewById(R.id.mListView);
	}

	/**
	 * 执行搜索功能
	 */
	protected void doSearchQuery(String string) {
		// Each search restarts from the first page; only page 0 is ever requested.
		currentPage = 0;
		// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型
		if(string!=null){
			query = new PoiSearch.Query(string, "公交|地点|路名", "");
		}
		else{
			// A null string becomes a keyword-less query, so the results are just these categories
			// near currentPlace.
			query = new PoiSearch.Query("", "公交|地点|路名", "");
		}
		query.setPageSize(50);// 设置每页最多返回多少条POIItem
		query.setPageNum(0);// 设置查第一页
		poiSearch = new PoiSearch(AddressSelectActivity.this, query);
		// Limits results to a 2000 m radius around currentPlace.
		poiSearch.setBound(new PoiSearch.SearchBound(currentPlace, 2000));
		// 设置搜索区域为以currentPlace为圆心，其周围2000米范围
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates whenever the screen leaves the foreground.
		deactivate();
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

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			// The manager is created only when none exists, so repeated activate calls do not
			// stack requests.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			if("lbs"!=null){
				// Asks the "lbs" provider for updates at most every 2000 ms or 10 m.
				mAMapLocationManager.requestLocationData(
						"lbs", 2000, 10, this);
			}
			else{
				AbToastUtil.showToast(AddressSelectActivity.this, "网络不好");
			}
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Nulling here lets a later activate create a fresh manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {

			// Error code 0 marks a usable fix; anything else goes to the fallback branch.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				currentPlace= new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());//当前位置
				SharedPreferences.Editor edit = preferences.edit();
				edit.putFloat("lat", (float) currentPlace.getLatitude());
				edit.putFloat("log", (float) currentPlace.getLongitude());
				// Saves the fix so a later failed fix can still centre the map near the user.
				edit.commit();
				doSearchQuery(null);
				aMap.clear();
				// Updates stop after the first good fix, so the search runs once per activation
				// rather than on every fix.
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destory();
				mAMapLocationManager = null;
				
			} else {
				Log.e("AmapErr", "Location ERR:ppppppp" + amapLocation.getAMapException().getErrorCode());
				Log2.e(AddressSelectActivity.this, "pre curr="+preferences.getFloat("lat", 0));
				// Centres on the saved fix; with nothing saved, getFloat returns its default of 0
				// for both values.
				aMap.moveCamera(CameraUpdateFactory
						.newLatLng(new LatLng(preferences.getFloat("lat", 0), preferences
								.getFloat("log", 0))));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				
			}
		}
	}             
	//移动地图时                    
	@Override
	public void onCameraChange(CameraPosition arg0) {

	}
	//移动地图结束后           
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Every camera stop moves the search centre, even when the search itself is skipped.
		currentPlace = new LatLonPoint(cameraPosition.target.latitude,
				cameraPosition.target.longitude);
		// Example: a row click sets moveFlag to true, this stop skips the search and resets it to
		// false, and the next user drag searches again.
		if(!moveFlag){
			doSearchQuery(null);
		}
		moveFlag=false;
	}
	//得到Poi详情时回调           
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		// 搜索失败时没有结果
		if (result == null) {
			return;
		}
		if (list != null) {
			list.clear();
		}
		// The list reference is replaced by the result's own list, and contentList is rebuilt in
		// the same order so row indexes line up.
		list = result.getPois();
		Log2.e(AddressSelectActivity.this, "page="+result.getPageCount());
		if (contentList != null) {
			contentList.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", list.get(i).toString());
			map.put("address", list.get(i).getSnippet());
			map.put("btn", "确定");
			contentList.add(map);		
		}
		// Rows appear only after this notify; a null result returns earlier and leaves the old
		// rows showing.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shadows the field; true consumes the back key, and every other key returns false so it
		// is handled elsewhere.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mirrors the back icon, but without the "flag" extra.
			if(isFinish){
				Intent intent = new Intent(AddressSelectActivity.this,
						StartRouteActivity.class);
				intent.putExtra("isClear", true);
				startActivity(intent);
			}
			if(address_flag){
				Intent intent = new Intent(AddressSelectActivity.this,
						AddressActivity.class);
				intent.putExtra("fromFlag", false);
				startActivity(intent);
			}				
			finish();
			break;
		default:
			flag = false;
		}
		return flag;
	}
}
