/*
 * Shows the user's orders fetched with state=3 as a list, ten per page, with pull-down refresh and
 * pull-up paging. onCreateView builds the adapter over list and calls refreshTask, and the header
 * and footer pulls call refreshTask and loadMoreTask. Each task fetches a page in AbTask's
 * getList, parses extraobj.lst into MyOrder objects kept in orderList, and turns each order into a
 * row map; update then puts those maps into list and notifies the adapter. A tapped row is looked
 * up in orderList by its position and opens Refund_choice with that order's id and time.
 */
package com.seldatix.busdock2c.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.Refund_choice;
import com.seldatix.busdock2c.entity.MyOrder;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  已支付Fragment
 */
public class PaiedFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	
	private ListView mLv;
	private SimpleAdapter simpleAdapter;
	/**
	 * Row maps shown by simpleAdapter; the adapter holds this same list object, so it is cleared
	 * and filled in place rather than replaced.
	 */
	private List<Map<String,Object>> list = null;
	/**
	 * Parsed orders in the same order as the rows of list; refresh replaces it with page one and
	 * load-more appends each later page.
	 */
	private List<MyOrder> orderList = null;
	/**
	 * Orders of the last page fetched by loadMoreTask, before they are appended to orderList.
	 */
	private List<MyOrder> orderList2 = null;
	private int pageSize = 10;
	/**
	 * Page number sent to the server, starting at 1; refreshTask resets it and loadMoreTask raises
	 * it before fetching.
	 */
	private int currentPage = 1;
	/**
	 * Total order count read from extraobj.cnt on a successful refresh; loadMoreTask uses it to
	 * decide when to stop paging.
	 */
	private int cnt;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Last responses of the refresh and load-more requests; they are null when HttpClientUtil.get
	 * returned nothing.
	 */
	JSONObject objAll;
	JSONObject objAll2;
	SharedPreferences preferences;
	/**
	 * Read from the "login" preferences in onCreateView; empty when not stored.
	 */
	String mobile = "";
	String smscode = "";
	
	/**
	 * Code 2 is sent when a request got no response and shows a toast; code 1 carries the server's
	 * info text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					break;
				case 2:
				    Toast.makeText(getActivity(), "服务器断开连接", Toast.LENGTH_SHORT).show();
				    break;
				default:
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderList = new ArrayList<MyOrder>();
		orderList2 = new ArrayList<MyOrder>();
		list = new ArrayList<Map<String,Object>>();
		objAll = new JSONObject();
		objAll2 = new JSONObject();
		preferences = getActivity().getSharedPreferences("login", Activity.MODE_PRIVATE);
		mobile = preferences .getString("mobile", "");
		smscode = preferences.getString("smscode","");
		View view = inflater.inflate(R.layout.myorder_listview,container,false);
		mLv = (ListView) view.findViewById(R.id.lv_paiedorder);
		// setListView needs mLv, so it runs after the lookup and before the first refresh fills
		// list.
		setListView();
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.myorder_mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		refreshTask();
		
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				Intent intent=new Intent(getActivity(),Refund_choice.class);
				// The list row position doubles as an index into orderList, so orderList and list
				// must stay in the same order and length. A refresh empties orderList before its
				// rows go, and a tap on such a row does nothing.
				if (position >= orderList.size()) {
					return;
				}
				MyOrder refund_order = orderList.get(position);
				intent.putExtra("refund_orderid", refund_order.getOrderid());
				intent.putExtra("refund_ordertime", refund_order.getOrdertime());
				startActivity(intent);
			}
		});
		return view;
	}
	

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Footer loading is enabled again because a header pull starts over from page one.
		mAbPullToRefreshView.setLoadMoreEnable(true);
		refreshTask();
	}
	
	
	 /**
	  * 设置刷新的listview
	  */
	 public void setListView() {
			// Binds each row map's keys, in order, to the item layout's views, for example
			// "pricebuy" to tv_poi_price2.
			simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.paiedorder_item,
					new String[]{"id","startTime","startPlace","destination","priceorg", "pricebuy", "ordertime"},
					new int[] {R.id.tv_poi_ordernumber,R.id.tv_poi_starttime,R.id.tv_poi_startplace, R.id.tv_poi_destination,R.id.tv_poi_price1,R.id.tv_poi_price2,R.id.tv_poi_ordertime});
			mLv.setAdapter(simpleAdapter);
			}
		
	
	/**
	 *  刷新
	 */
	public void refreshTask() {
		// Without a connection a toast is shown and the hosting activity is closed instead of
		// loading.
		if(HttpGetDataUtil.isConnectivity(getActivity()) == false){
			AbToastUtil.showToast(getActivity(), "网络未连接");
			getActivity().finish();
		}else{
			// Starts over from page one, so orderList is emptied here and then replaced by the
			// parsed page.
			orderList.clear();
			currentPage = 1;
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem mItem = new AbTaskItem();
			mItem.setListener(new AbTaskListListener() {
				@SuppressWarnings("deprecation")
				@Override
				public List<?> getList() {
					List<Map<String,Object>> newList1 = new ArrayList<Map<String,Object>>();
						objAll = HttpClientUtil.get("https://api.shuttle.example/a/order/view/mine?state=3&currentpage="+currentPage+"&pagesize="+pageSize);
						Log2.e(getActivity().getClass(), "https://api.shuttle.example/a/order/view/mine?state=3&currentpage="+currentPage+"&pagesize="+pageSize);
					if (objAll != null) {
						try {
							if (objAll.getInt("status") == 0) {
								// cnt arrives as a string inside extraobj and is parsed to an int.
								cnt = Integer.parseInt(objAll.getJSONObject("extraobj").getString("cnt"));
								orderList = JSON.parseArray(objAll.getJSONObject("extraobj").getJSONArray("lst").toString(), MyOrder.class);
							}else if(objAll.getInt("status") == 1){
								// Status 1 hands off to util.rxjava with Login.class; any other
								// non-zero status sends the server's info text as message 1.
								util.rxjava(1,getActivity(), Login.class);
							}else {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = objAll.getString("info");
								handler.sendMessage(msg);
							}
							// Date reads ordertime as epoch milliseconds, and the pattern keeps
							// only year, month and day.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							for (int i = 0; i < objAll.getJSONObject("extraobj").getJSONArray("lst").length(); i++) {
								long ordertime = orderList.get(i).getOrdertime();
								Date  dt = new Date(ordertime);
								String time=sdf.format(dt);    
								Map<String,Object> map = new HashMap<String, Object>();
								map.put("id",orderList.get(i).getOrderid());
								map.put("startTime",orderList.get(i).getGotime());
								map.put("startPlace",orderList.get(i).getStarting());
								map.put("destination",orderList.get(i).getTerminus());
							    // Prices are divided by 100 as doubles and suffixed with 元, so
							    // 1250 shows as 12.5元, and the paid price as 实付12.5元.
							    map.put("priceorg",(double)orderList.get(i).getPriceorg()/100+"元");
								map.put("pricebuy","实付"+(double)orderList.get(i).getPricebuy()/100+"元");
								Log2.e(getClass(), "1/100="+1/100.0);
								map.put("ordertime", time);
								newList1.add(map);
							}
							return newList1;
						} catch (JSONException e) {
							e.printStackTrace();
							// On a malformed response, the rows built so far are dropped and
							// update receives an empty list.
							newList1.clear();
						}
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					return newList1;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void update(List<?> data) {
					List<Map<String,Object>> newList1 = (List<Map<String, Object>>) data;
					// The rows are replaced entirely, matching the reset of orderList to page one.
					list.clear();
					if (newList1 != null && newList1.size() > 0) {
						list.addAll(newList1);
						Log2.e(getActivity().getClass(), "list="+list.get(0));
						newList1.clear();
					}
					// Also when the list was only cleared.
					simpleAdapter.notifyDataSetChanged();
					// Ends the header spinner whether or not rows came back.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			mAbTask.execute(mItem);
		}
	}
		

	public void loadMoreTask() {
		Log2.e(getClass(), "loadMoreTask");
		if(HttpGetDataUtil.isConnectivity(getActivity()) == false){
			AbToastUtil.showToast(getActivity(), "网络未连接");
			getActivity().finish();
		}else{
		// The page is raised before both the check and the request, so the URL below asks for the
		// next page.
		currentPage++;
		if (orderList2 != null) {
			orderList2.clear();
		}
		// With cnt 25, page 2 gives 20-25=-5 and page 3 gives 30-25=5, so both load; page 4 gives
		// 15 and stops. With cnt 20, page 3 gives exactly 10 and stops.
		if (currentPage * 10 - cnt >= 10) {
			AbToastUtil.showToast(getActivity(), "没有更多数据了");
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem mItem = new AbTaskItem();
			mItem.setListener(new AbTaskListListener() {

				@SuppressWarnings("deprecation")
				@Override
				public List<?> getList() {
					List<Map<String, Object>>newList2 = new ArrayList<Map<String,Object>>();
						objAll2 = HttpClientUtil.get("https://api.shuttle.example/a/order/view/mine?state=3&currentpage="+currentPage+"&pagesize="+pageSize);
					Log2.e(getClass(), "https://api.shuttle.example/a/order/view/mine?state=3&currentpage="+currentPage+"&pagesize="+pageSize);
					if (objAll2 != null) {
						try {
							if (objAll2.getInt("status") == 0) {
								orderList2 = JSON.parseArray(objAll2.getJSONObject("extraobj").getJSONArray("lst").toString(), MyOrder.class);
								Log2.e(getActivity().getClass(), "orderList2="+orderList2.toString());
								// Appending keeps orderList in step with list, whose rows for this
								// page are appended in update.
								orderList.addAll(orderList2);
							}else if(objAll2.getInt("status") == 1){
								util.rxjava(1,getActivity(), Login.class);
							}else {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = objAll2.getString("info");
								handler.sendMessage(msg);
							}
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							for (int j = 0; j < objAll2.getJSONObject("extraobj").getJSONArray("lst").length(); j++) {
								// The page's j-th order sits after every earlier page in
								// orderList: on page 2 with pageSize 10, j=0 reads index 10.
								long ordertime = orderList.get(((currentPage - 1) * pageSize + j)).getOrdertime();
								Date  dt = new Date(ordertime);
								String time=sdf.format(dt);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", orderList.get(((currentPage - 1) * pageSize + j)).getOrderid());
								map.put("startTime", orderList.get(((currentPage - 1) * pageSize + j)).getGotime());
								map.put("startPlace", orderList.get(((currentPage - 1) * pageSize + j)).getStarting());
								map.put("destination",orderList.get(((currentPage - 1) * pageSize + j)).getTerminus());
								map.put("priceorg",((double)orderList.get(((currentPage - 1) * pageSize + j)).getPriceorg()/100)+"元");
								map.put("pricebuy","实付"+(double)orderList.get(((currentPage - 1) * pageSize + j)).getPricebuy()/100+"元");
								map.put("ordertime", time);
								newList2.add(map);
							}
							return newList2;
						} catch (JSONException e) {
							// A malformed response yields an empty list, so update takes the
							// no-data branch.
							newList2.clear();
						}
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					return newList2;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void update(List<?> data) {
					List<Map<String, Object>> newList2 = (List<Map<String, Object>>) data;
					if (newList2 != null && newList2.size() > 0) {
						// Rows are appended, not replaced, so earlier pages stay visible.
						list.addAll(newList2);
						simpleAdapter.notifyDataSetChanged();
						newList2.clear();
					} else {
						// Nothing came of this page, so the next pull asks for it again.
						currentPage--;
					}
					// Ends the footer spinner whether or not the page brought rows.
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			mAbTask.execute(mItem);
		   }
		}
	}

}
