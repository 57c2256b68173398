/*
 * Shows a paged list of the user's orders requested with state=1, with pull-down refresh and
 * pull-up paging. onCreateView calls init, setListView and refreshTask in that order because the
 * adapter needs the list and views that init sets up. refreshTask resets to page 1 and replaces
 * the rows, while loadMoreTask raises currentPage and appends rows. Both parse the JSON reply into
 * MyOrder objects kept in the static orderList and turn each order into a map keyed like the
 * adapter's from-array. Server errors and empty replies are reported through the handler.
 */
package com.seldatix.busdock2c.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.adapter.MyOrderAdapter;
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
 * Acts as its own listener for both pull directions, so pulling down reloads page 1 and pulling up
 * asks for the next page.
 */
public class WaitPayFragment extends Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private MyOrderAdapter simpleAdapter;
	private ListView mLv;
	/**
	 * setListView hands this instance to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * Holds the parsed orders of every page loaded so far, in server order; loadMoreTask reads row
	 * j of page p at index (p-1)*pageSize+j, so it relies on the earlier pages being here.
	 */
	public static List<MyOrder> orderList = null;
	Map<String, Object> map = null;
	private List<MyOrder> orderList2 = null;
	/**
	 * cnt is the total order count reported by the last successful refresh, and paging stops
	 * against it.
	 */
	private int cnt, pageSize = 10;
	private int currentPage = 1;
	public static MyApplication mApplication;
	SharedPreferences preferences;
	String mobile = "";
	String smscode = "";
	JSONObject objAll, objAll2;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myorder_listview, container,false);
		init(view);
		setListView();
		refreshTask();
		return view;
	}

	public void init(View view) {
		mApplication = (MyApplication) this.getActivity().getApplication();
		orderList = new ArrayList<MyOrder>();
		orderList2 = new ArrayList<MyOrder>();
		list = new ArrayList<Map<String, Object>>();
		objAll = new JSONObject();
		objAll2 = new JSONObject();
		preferences = this.getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Both values come from the "login" preferences and fall back to an empty string when
		// absent.
		mobile = preferences.getString("mobile", "");
		smscode = preferences.getString("smscode", "");
		
		mLv =  (ListView) view.findViewById(R.id.lv_paiedorder);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.myorder_mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}


	public void onFooterLoad(AbPullToRefreshView arg0) {
		loadMoreTask();
	}

	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		refreshTask();
	}

	public void setListView() {
		simpleAdapter = new MyOrderAdapter(this.getActivity(),
				list,// 数据来源
				R.layout.waitpayorder_item, // ListItem的XML实现
				// 动态数组中与子项对应的键
				new String[] { "id", "startTime", "startPlace", "destination","priceorg","ordertime" },
				// ListItem的XML文件里面的六个TextView ID
				new int[] { R.id.tv_wpo_ordernumber,R.id.tv_wpo_starttime,R.id.tv_wpo_startplace,R.id.tv_wpo_destination,R.id.tv_wpo_price1,R.id.tv_wpo_ordertime });
		mLv.setAdapter(simpleAdapter);
	}

	public void refreshTask() {
		// Without connectivity only a toast is shown and no request is made.
		if (!HttpGetDataUtil.isConnectivity(this.getActivity()))
			AbToastUtil.showToast(this.getActivity(), "网络未连接");
		else {
            // Resets paging before the request so that later pages are counted from 1 again.
            orderList.clear();
			currentPage=1;
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem mItem = new AbTaskItem();
			mItem.setListener(new AbTaskListListener() {
				public List<?> getList() {
					List<Map<String, Object>> newList1 = new ArrayList<Map<String, Object>>();
					objAll = HttpClientUtil.get("https://orders.example/a/order/view/mine?state=1&currentpage="+currentPage+"&pagesize="+pageSize);
                    Log2.e(WaitPayFragment.this.getActivity().getClass(), "https://orders.example/a/order/view/mine?state=1&currentpage="+currentPage+"&pagesize="+pageSize);
					if (objAll != null) {
						try
						{
							Log2.e(WaitPayFragment.this.getActivity().getClass(), "status2=" + objAll.getInt("status"));
							if (objAll.getInt("status") == 0) {
								cnt = Integer.parseInt(objAll.getJSONObject("extraobj").getString("cnt"));
								// Replaces orderList with a fresh list of this page's orders, so
								// after a refresh it holds only page 1.
								orderList = JSON.parseArray(objAll.getJSONObject("extraobj").getJSONArray("lst").toString(), MyOrder.class);
								Log2.e(WaitPayFragment.this.getActivity().getClass(), "orderList="+orderList.toString());
							} else if (objAll.getInt("status") == 1) {
								// Status 1 hands off to util.rxjava with the Login class, and any
								// other non-zero status posts message 1 carrying the server's info
								// text.
								util.rxjava(1, WaitPayFragment.this.getActivity(), Login.class);
							} else {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = objAll.getString("info");
								handler.sendMessage(msg);
							}
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   //时间转化为字符串
							 String time1;
								 // Builds one row per entry of extraobj.lst, reading the fields
								 // from orderList at the same index.
								 for (int i = 0; i < objAll.getJSONObject("extraobj").getJSONArray("lst").length(); i++) {
                                 long ordertime1 = orderList.get(i).getOrdertime();
                                 Date dt = new Date(ordertime1);
								 // The order time is taken as epoch milliseconds and shown as
								 // yyyy-MM-dd in the device's default time zone.
								 time1 = sdf.format(dt);
								 Map<String, Object> map = new HashMap<String, Object>();
								 map.put("id", orderList.get(i).getOrderid());
								 map.put("startTime", orderList.get(i).getGotime());
								 map.put("startPlace", orderList.get(i).getStarting());
								 map.put("destination", orderList.get(i).getTerminus());
								 // The price is divided by 100 for display, so a value of 1250
								 // gives "12.5元".
								 map.put("priceorg", orderList.get(i).getPriceorg() / 100.0 + "元");
								 map.put("ordertime", time1);
								 newList1.add(map);
								 }
						   return newList1;
						} catch (JSONException e)
						{
							e.printStackTrace();
							// On a parse error the partly built rows are dropped, so update gets
							// an empty list and the view is emptied.
							newList1.clear();
						}
					} else {
							// A null reply posts message 2, which the handler shows as a
							// server-disconnected toast.
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					return newList1;
				}

				public void update(List<?> data) {
					List<Map<String, Object>> newList1 = (List<Map<String, Object>>) data;
					// Rows are replaced, not merged, so an empty result leaves the list empty.
					list.clear();
					if (newList1!= null && newList1.size() > 0) {
						list.addAll(newList1);
						newList1.clear();
					}else {
						Log2.e(WaitPayFragment.class, "newList1 = null");
					}
					// Also when the list was only cleared.
					simpleAdapter.notifyDataSetChanged();
					// Ends the header spinner whether or not data arrived.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

			});
			mAbTask.execute(mItem);
		}
	}


	public void loadMoreTask() {
		if (!HttpGetDataUtil.isConnectivity(this.getActivity()))
			AbToastUtil.showToast(this.getActivity(), "网络未连接");
		else {
			// The page number is raised before the check, so currentPage names the page about to
			// be requested.
			currentPage+=1;
			if (orderList2!= null) {
				orderList2.clear();
			}
			// Stops once the page would start past cnt. With pageSize 10 and cnt 25, pages 2 and 3
			// load because 20-25 and 30-25 are below 10. Page 4 gives 40-25=15 and stops, and
			// currentPage stays raised.
			if (currentPage*pageSize-cnt>=pageSize) {
				AbToastUtil.showToast(this.getActivity(),"没有更多数据了");
				mAbPullToRefreshView.onFooterLoadFinish();
				return;
			}else {
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem mItem = new AbTaskItem();
			mItem.setListener(new AbTaskListListener() {

				public List<?> getList() {
					List<Map<String, Object>> newList2 = new ArrayList<Map<String, Object>>();
					objAll2 = HttpClientUtil.get("https://orders.example/a/order/view/mine?state=1&currentpage="+currentPage+"&pagesize="+pageSize);
					if (objAll2 != null) {
						try
						{
							if (objAll2.getInt("status") == 0) {
								orderList2 = JSON.parseArray(objAll2.getJSONObject("extraobj").getJSONArray("lst").toString(), MyOrder.class);
								// Appends this page's orders after the earlier pages so the index
								// arithmetic below finds them.
								orderList.addAll(orderList2);
							} else if (objAll2.getInt("status") == 1) {
								util.rxjava(1, WaitPayFragment.this.getActivity(), Login.class);
							} else {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = objAll2.getString("info");
								handler.sendMessage(msg);
							}
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   //时间转化为字符串
							 String time1;
							 for (int j= 0; j < objAll2.getJSONObject("extraobj").getJSONArray("lst").length(); j++)
							 {
								 // With currentPage 3 and pageSize 10, row j of this page is
								 // orderList element 20+j.
								 long ordertime1 = orderList.get((currentPage-1)*pageSize+j).getOrdertime();
								 Date dt = new Date(ordertime1);
								 time1 = sdf.format(dt);
								 Map<String, Object> map = new HashMap<String, Object>();
								 map.put("id", orderList.get((currentPage-1)*pageSize+j).getOrderid());
								 map.put("startTime", orderList.get((currentPage-1)*pageSize+j).getGotime());
								 map.put("startPlace", orderList.get((currentPage-1)*pageSize+j).getStarting());
								 map.put("destination", orderList.get((currentPage-1)*pageSize+j).getTerminus());
								 map.put("priceorg", orderList.get((currentPage-1)*pageSize+j).getPriceorg() / 100.0 + "元");
								 map.put("ordertime", time1);
								 newList2.add(map);
							 }
							 return newList2;
						} catch (JSONException e)
						{
							// A parse error returns no rows, so update steps currentPage back.
							newList2.clear();
						}
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					return newList2;

				}

				public void update(List<?> data) {
					List<Map<String, Object>> newList2 = (List<Map<String, Object>>) data;
					if (newList2!= null && newList2.size() > 0) {
						list.addAll(newList2);
						simpleAdapter.notifyDataSetChanged();
						newList2.clear();
					} else {
						// Nothing came of this page, so the next pull asks for it again.
						currentPage--;
					}
					// The footer spinner is finished on both branches.
					mAbPullToRefreshView.onFooterLoadFinish();
				}

			});
			mAbTask.execute(mItem);
			}
		}
	}

	/**
	 * Receives the messages posted by both request paths; for what 2 it shows a short
	 * server-disconnected toast on the fragment's activity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				Toast.makeText(WaitPayFragment.this.getActivity(), "服务器断开连接",Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
