/*
 * Lists the user's usable vouchers in a pull-to-refresh list and fetches them again on each header
 * pull. getHongBao runs the request and builds the rows in an AbTask listener's getList, then
 * update copies the rows into the list behind the SimpleAdapter and ends the refresh animation. If
 * the host activity's intent carries a total amount, its flag can select picking mode (flag 0). In
 * that mode only vouchers whose threshold fits the total are shown, and tapping one sends it to
 * Pay. In the other mode, vouchers close to expiry are counted and the count is shown in a banner
 * through the handler.
 */
package com.seldatix.busdock2c.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.Pay;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.entity.HongBao;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.util;
import com.seldatix.busdock2c.webView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherInUseFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {
	private View view;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private JSONObject objAll;
	private TextView tv_voucherdeadline;
	private LinearLayout ll_deLayout;
	private SimpleAdapter adapter;
	private List<HongBao> orderList=null;
	/**
	 * Order total in yuan, parsed from the intent; it is compared with each voucher's threshold in
	 * picking mode.
	 */
	double allmoney = 0;
	/**
	 * 0 means picking mode and any other value means browsing; it stays 1 when the intent has no
	 * total.
	 */
	int flag = 1;
	private  List<Map<String, Object>> list = null;
	/**
	 * Number of listed vouchers whose end time falls within the next day; reset at the start of
	 * each load.
	 */
	private int count = 0 ;
	/**
	 * Receives one message per expiring voucher found in getList and shows the count as it stands
	 * when the message is handled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_voucherdeadline.setText(count+"");// 即将失效的代金卷
				ll_deLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_inuse_voucher, container, false);
		list = new ArrayList<Map<String, Object>>();
		orderList = new ArrayList<HongBao>();
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		tv_voucherdeadline = (TextView) view.findViewById(R.id.tv_voucherdeadline);// 即将失效的代金卷
		ll_deLayout = (LinearLayout) view.findViewById(R.id.ll_deadline);
		LinearLayout ll =(LinearLayout) view.findViewById(R.id.ll_voucherintro);
		ll.setOnClickListener(new View.OnClickListener() {//代金卷说明
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	String url_voucher = "https://b2c.transit.example/about/voucher.html";
		    	intent.putExtra("url", url_voucher);
		    	intent.putExtra("title", "代金券说明");
		    	intent.setClass(getActivity(), webView.class);
		    	startActivity(intent);
			}
		});
		Intent intent = getActivity().getIntent();
		if (intent.getStringExtra("totalmoney") != null) {
			// Keeps the text before the last "元", so "120.50元" gives 120.50; the extra must
			// contain "元" or substring gets index -1 and throws.
			allmoney = Double.valueOf(intent.getStringExtra("totalmoney").substring(0,intent.getStringExtra("totalmoney").lastIndexOf("元")));
			flag = intent.getIntExtra("flag", 1);
		}
		Log2.e(getActivity().getClass(),flag+"");
		// Loaded once flag and allmoney are known, as the load filters by them.
		getHongBao();
		setListView();
		// Only picking mode makes rows clickable.
		if (flag == 0) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), Pay.class);
					// The position maps straight to orderList because getList removed the
					// unaffordable entries in place, so rows and list entries stay in the same
					// order.
					HongBao hongbao = orderList.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("discount", hongbao);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing this activity returns the flow to the new Pay screen with the
					// chosen voucher under "discount".
					getActivity().finish();
				}
			});
		}
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// 设置没有数据底部布局不显示
		mAbPullToRefreshView.setLoadMoreEnable(false);
		return view;
	}
	
	public void setListView(){
		// The adapter holds the shared list field, so update must change that same instance rather
		// than replace it for the refresh to show.
		adapter = new SimpleAdapter(getActivity(),list,R.layout.cashticket,new String[]{"price","limit","dateRange"},new int[]{R.id.tv_cashticketprice,R.id.tv_limit,R.id.tv_ticket_daterange});
		mListView.setAdapter(adapter);
	}

	// 刷新listview
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		getHongBao();

	}

	public void getHongBao() {
		if (!HttpGetDataUtil.isConnectivity(getActivity())) {
			AbToastUtil.showToast(getActivity(),
					"网络未连接");
			// With no connection no task starts, so the refresh spinner is stopped here.
			mAbPullToRefreshView.onHeaderRefreshFinish();
		} else {
			count = 0;
			// Cleared before the request, so an error or an empty response leaves no rows from the
			// last load.
			orderList.clear();
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem mItem = new AbTaskItem();
			mItem.setListener(new AbTaskListListener() {
				
				@Override
				public List<?> getList() {
					List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
					try {
						objAll = HttpClientUtil
								.get("https://b2c.transit.example/a/u/account/my/hongbao?state=1");
						if (objAll!=null) {
							Log2.e(getActivity().getClass(), objAll.toString());
							
							if (objAll.getInt("status") == 0) {
								// An info text equal to the no-voucher message with status 0
								// leaves orderList empty, and the list ends up blank.
								if (objAll.getString("info").equals("暂无红包")) {
									Log2.e(VoucherInUseFragment.class, objAll.getString("info"));
								} else {
									orderList = JSON.parseArray(objAll.getJSONArray("extraobj").toString(), HongBao.class);
								}
							}else if (objAll.getInt("status") == 1) {
								// Status 1 goes to the Login screen through util.rxjava, and no
								// rows are built.
								util.rxjava(1, getActivity(), Login.class);
							} else {
								Log2.e(VoucherInUseFragment.class, objAll.getString("info"));
							}
						}else{
							Log2.e(VoucherInUseFragment.class,"服务器断开连接" );
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						// 选红包时只留下满足金额的，点击的行号与 orderList 一一对应
						for (int i = orderList.size() - 1; flag == 0 && i >= 0; i--) {
							// Thresholds are in cents, so a pricelimit of 5000 is 50.0 and is kept
							// when the total is 120.50.
							if (orderList.get(i).getPricelimit() / 100.00 > allmoney) {
								orderList.remove(i);
							}
						}
						int size = orderList.size();
						for (int i = 0;i < size ;i++) {
							if (flag == 0) {
								if (orderList.get(i).getPricelimit() / 100.00 <= allmoney) {
									Map<String, Object> map = new HashMap<String, Object>();
									// Money in cents is shown in yuan, so 1000 becomes 10.0.
									map.put("price", Float.parseFloat(String.valueOf(orderList.get(i).getMoney()/100.00)));
									map.put("limit", "满" + orderList.get(i).getPricelimit()/100.00 + "可用");
									map.put("dateRange", formatter.format(new Date(orderList.get(i).getTimefrom())) + "至"	+ formatter.format(new Date(orderList.get(i).getTimeto())));
									newList.add(map);
								}
							}else{
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("price", Float.parseFloat(String.valueOf(orderList.get(i).getMoney()/100.00)));
								map.put("limit", "满" + orderList.get(i).getPricelimit()/100.00 + "可用");
								map.put("dateRange", formatter.format(new Date(orderList.get(i).getTimefrom())) + "至"	+ formatter.format(new Date(orderList.get(i).getTimeto())));
								// A voucher counts as expiring when now lies between one calendar
								// day before its end time and the end time itself.
								long yesterday = getSpecifiedDayBefore(new Date(orderList.get(i).getTimeto())); //时间戳
								if (System.currentTimeMillis() < orderList.get(i).getTimeto() && System.currentTimeMillis() > yesterday ) {
									count += 1;
									Message msg = Message.obtain();
									msg.what = 1;
									handler.sendMessage(msg);
								}
								newList.add(map);
							}
						}
						return newList;
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while building rows, such as a null date field, gives an
						// empty list, so update clears the screen.
						newList.clear();
						return newList;
					}
				}
				
				@Override
				public void update(List<?> data) {
					List<Map<String,Object>> newList = (List<Map<String,Object>>) data;
					// The shared list is cleared in place and then refilled, and the adapter keeps
					// a reference to this same list.
					list.clear();
					if (newList != null && newList.size() > 0) {
						list.addAll(newList);
						newList.clear();
					}
					// Also when the list was only cleared.
					adapter.notifyDataSetChanged();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			mAbTask.execute(mItem);
		}
	}
	
	/**
	 * Steps back one calendar day and keeps the time of day, so 10:00 on the 5th gives 10:00 on
	 * the 4th. The default lenient Calendar turns day 0 into the last day of the previous month.
	 */
	public long getSpecifiedDayBefore(Date data) {
		    Calendar c = Calendar.getInstance();
		    c.setTime(data);
		    int day = c.get(Calendar.DATE);
		    c.set(Calendar.DATE, day - 1);

		    return c.getTimeInMillis();
		}
}
