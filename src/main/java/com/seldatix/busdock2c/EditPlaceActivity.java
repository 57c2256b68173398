/*
 * Lets the user pick a starting place from three sources: the home and company entries stored on
 * MyApplication, the search history kept through DBManager, and AMap POI search results for the
 * typed text. onCreate loads the history before initView builds the list rows. Any text change
 * empties the rows and starts an asynchronous search whose results replace them in onPoiSearched.
 * Tapping a row sends its latitude, longitude and name to AddressSelectActivity and finishes.
 * Tapping the final clear row instead deletes the history and rebuilds the list.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.util.AbToastUtil;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.seldatix.busdock2c.adapter.MyAdapter;
import com.seldatix.busdock2c.entity.DBManager;
import com.seldatix.busdock2c.entity.MyPoiItem;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改出发地
 */
public class EditPlaceActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
	private EditText et_editPlace;
	private RelativeLayout iv_back;
	private PoiSearch poiSearch;
	private MyAdapter mAdapter;
	private ListView mListView;
	private LatLonPoint currentPlace;
	PoiSearch.Query query;
	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * Holds the results of the latest POI search. onPoiSearched builds one row per entry in the
	 * same order, so when flag is true a tapped row's position indexes straight into this list.
	 */
	private List<PoiItem> list = new ArrayList<PoiItem>();
	/**
	 * Holds the rows shown by mAdapter, keyed by icon, name, address, btn and clear. initView
	 * binds those keys to the five views.
	 */
	private List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();// 适配器需要的链表list
	/**
	 * Filled from DBManager in onCreate. Its rows sit after the home and company rows, so a row
	 * position minus myList.size() gives the index here.
	 */
	private List<MyPoiItem> historyList = new ArrayList<MyPoiItem>();// 历史记录
	private DBManager mgr;
	MyActivityManager mam = MyActivityManager.getInstance();
	private SharedPreferences preferences;
	private MyApplication mApplication;
	SharedPreferences.Editor editor;
	/**
	 * Set true by the first text change and never reset in this class. From then on every row tap
	 * is read as a search result, not as a home, company, history or clear row.
	 */
	private boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with the shared activity manager before the superclass setup
		// runs.
		mam.pushOneActivity(EditPlaceActivity.this);
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_editplace);
		mApplication=(MyApplication) getApplication();
		preferences = getSharedPreferences("editPlace", MODE_PRIVATE);
		mgr = new DBManager(this);
		// History must be loaded before initView, because initView turns it into list rows.
		historyList = mgr.query();
		initView();
	}

	/**
	 * Always restarts at page 0 with at most 10 results. It searches in the city the user chose,
	 * falls back to the located city, and issues no search when neither is known.
	 */
	protected void doSearchQuery(String keyWord) {
		currentPage = 0;
		if (mApplication.getChooseCity() != null) {
			query = new PoiSearch.Query(keyWord, "", mApplication.getChooseCity());
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			poiSearch = new PoiSearch(this, query);
		} else if (mApplication.getCityName() != null) {
			query = new PoiSearch.Query(keyWord, "", mApplication.getCityName());
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			poiSearch = new PoiSearch(this, query);
		} else {
			// 还没有选定或定位到城市，不搜索
			return;
		}
		// The listener must be attached before searchPOIAsyn, so that the result is delivered to
		// onPoiSearched on this activity.
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * Copy of the application's address maps. Its size is the number of leading rows that the
	 * click handler treats as home or company entries.
	 */
	private List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();

	/**
	 * Builds the rows in a fixed order: home and company first, then one row per history item,
	 * then one clear-history row. The click handler's index math depends on that order.
	 */
	public void initView() {
		et_editPlace = (EditText) findViewById(R.id.et_editplace);
		mListView = (ListView) findViewById(R.id.mListView);
		
		if (mApplication.getAddr() != null) {
			myList.addAll(mApplication.getAddr());
			for (Map<String, Object> map1 : myList) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The flag value must be an Integer: 1 makes a home row, 2 a company row, and any
				// other value adds no row.
				switch ((int) map1.get("flag")) {
				case 1:
					map.put("name", "家");
					map.put("icon", R.drawable.home);
					map.put("address", map1.get("address").toString());
					map.put("btn", "确定");
					contentList.add(map);
					break;
				case 2:
					map.put("name", "公司");
					map.put("icon", R.drawable.company);
					map.put("address", map1.get("address").toString());
					map.put("btn", "确定");
					contentList.add(map);
					break;
				default:
					break;
				}
			}
		}
		// The clear row is appended only when the history list is non-null. A DB result that is
		// non-null but empty still gets it, so the clear row always sits at the end.
		if (historyList != null) {
			for (MyPoiItem item : historyList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", item.getName());
				map.put("address", item.getAddress());
				map.put("btn", "确定");
				contentList.add(map);
			}
			// 添加清除历史记录按钮数据
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clear", "清除历史记录");
			map.put("btn", "取消");
			contentList.add(map);
		}
		mAdapter = new MyAdapter(this, contentList, R.layout.pois_item,
				new String[] { "icon", "name", "address", "btn", "clear" },
				new int[] { R.id.poi_icon, R.id.tv_placename, R.id.tv_address, R.id.poi_item_btn, R.id.tv_clear });
		mListView.setAdapter(mAdapter);
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_editPlace.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edited character and starts a fresh search for the whole trimmed
				// text, which may be empty.
				if (et_editPlace != null) {
					flag=true;
					// Lost connectivity only shows a toast; the search below is still issued.
					if (!HttpGetDataUtil.isConnectivity(EditPlaceActivity.this)) {
						AbToastUtil.showToast(EditPlaceActivity.this, "网络已断开");
					}
					if (contentList != null) {
						// The old rows are dropped right away, so the list stays empty until
						// onPoiSearched fills it. If no city is known, it stays empty.
						contentList.clear();
					}
					mAdapter.notifyDataSetInvalidated();
					mAdapter.notifyDataSetChanged();
					doSearchQuery(et_editPlace.getText().toString().trim());
				} else {
					Log.e("tag", "et_editPlace=Null");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// The position is read as a search-result index when flag is true. Otherwise it is read
		// against the home, company, history and clear layout.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int mPosition=position;
				Bundle bundle=new Bundle();
				if(flag){
					bundle.putDouble("Latitude", list.get(mPosition).getLatLonPoint().getLatitude());
					bundle.putDouble("Longitude", list.get(mPosition).getLatLonPoint().getLongitude());
					//插入数据库
					MyPoiItem item = new MyPoiItem();
					item.setAddress(list.get(mPosition).getSnippet());
					item.setName(list.get(mPosition).toString());
					item.setLat(list.get(mPosition).getLatLonPoint().getLatitude());
					item.setLog(list.get(mPosition).getLatLonPoint().getLongitude());
					// Saves the picked POI to the database. The in-memory history is replaced by
					// just this item, since the activity finishes right after.
					historyList.clear();
					historyList.add(item);
					mgr.add(item);
					
					bundle.putString("name",  list.get(mPosition).toString());
					Log2.e(EditPlaceActivity.this, historyList.toString());
					bundle.putBoolean("flag", true);
					Intent intent=new Intent(EditPlaceActivity.this,AddressSelectActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					// Example: with 2 address maps and 3 history items there are 6 rows. Position
					// 5 is the clear row, position 3 maps to historyList index 3 - 2 = 1, and
					// position 1 reads lant and logt from myList.get(1).
					if(mPosition < contentList.size() - 1){
						if(mPosition>myList.size()-1){//历史记录
							bundle.putDouble("Latitude", historyList.get(mPosition-myList.size()).getLat());
							bundle.putDouble("Longitude", historyList.get(mPosition-myList.size()).getLog());
							bundle.putString("name", historyList.get(mPosition-myList.size()).getName());
							bundle.putBoolean("flag", true);
						}else {
							bundle.putDouble("Latitude", (double)myList.get(mPosition).get("lant"));
							Log2.e(EditPlaceActivity.class, "lant="+(double)myList.get(mPosition).get("lant"));
							bundle.putDouble("Longitude",(double) myList.get(mPosition).get("logt"));
							bundle.putString("name", myList.get(mPosition).get("address").toString());
							bundle.putBoolean("flag", true);
						}
						Intent intent=new Intent(EditPlaceActivity.this,AddressSelectActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}else{//清除历史记录
						// Deletes the loaded history from the database and rebuilds only the home
						// and company rows. No clear row is appended this time.
						mgr.deleteOldPerson(historyList);
						historyList.clear();
						contentList.clear();
						myList.clear();
						if (mApplication.getAddr() != null) {
							myList.addAll(mApplication.getAddr());
							for (Map<String, Object> map1 : myList) {
								Map<String, Object> map = new HashMap<String, Object>();
								switch ((int) map1.get("flag")) {
								case 1:
									map.put("name", "家");
									map.put("icon", R.drawable.home);
									map.put("address", map1.get("address").toString());
									map.put("btn", "确定");
									contentList.add(map);
									break;
								case 2:
									map.put("name", "公司");
									map.put("icon", R.drawable.company);
									map.put("address", map1.get("address").toString());
									map.put("btn", "确定");
									contentList.add(map);
									break;
								default:
									break;
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						mAdapter.notifyDataSetInvalidated();
					}
				}
			}
		});
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	/**
	 * Result code 0 with a non-null result counts as success. Anything else leaves the list as the
	 * text watcher left it.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 搜索失败时没有结果
		if (rCode != 0 || result == null) {
			return;
		}
		// Replaces the search results. Row order matches this list, which is what the flag branch
		// of the click handler indexes into.
		list = result.getPois();
		if (contentList != null) {
			contentList.clear();
		}
		mAdapter.notifyDataSetInvalidated();
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", list.get(i).toString());
			map.put("address", list.get(i).getSnippet());
			map.put("btn", "确定");
			contentList.add(map);
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		// Closes the database that the click handler writes to, so no DBManager call may follow.
		super.onDestroy();
		mgr.closeDB();
	}
}
