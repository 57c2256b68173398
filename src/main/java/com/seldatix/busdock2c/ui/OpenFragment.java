/*
 * Lists the opened routes (BanCi) between the start and destination points held in MyApplication.
 * onCreateView and each pull-down refresh run a MyTask. Its doInBackground calls queryOpenRoute,
 * which fetches JSON, replaces banciList and returns a StateCommand code. onPostExecute, on the UI
 * thread, then rebuilds the row maps in list that the SimpleAdapter shows. Item clicks index into
 * banciList, so rows must keep the same order as that list.
 */
package com.seldatix.busdock2c.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.SignUpActivity;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.StateCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenFragment  extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{

	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private MyApplication mApplication;
	private SimpleAdapter mAdapter;
	/**
	 * Each map holds the six keys the adapter binds. The whole list is rebuilt from banciList on
	 * every successful load.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Route> routeList = new ArrayList<Route>();
	private List<Route> tempList = new ArrayList<Route>();
	private List<BanCi> banciList = new ArrayList<BanCi>();
	private List<BanCi> tempBanCiList = new ArrayList<BanCi> ();
	private View view;
	private int currentPage , pageSize;  //翻页加载需要的参数
	private String info;
	float startlant , endlant , startlogt , endlogt;//需要的四个参数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view =  inflater.inflate(R.layout.fragment_open, container, false);
		
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Footer loading is turned off, and onFooterLoad does nothing.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		mListView = (ListView)view.findViewById(R.id.mListView);
		
		mApplication = (MyApplication)this.getActivity().getApplication();
		// The four coordinates are read only when a start point is set, and they otherwise stay 0.
		// When a start point is present, the destination point is read as well.
		if (mApplication.getStartPlacePoint() != null) {
			
			// startlant and endlant take the start point's latitude and longitude, and startlogt
			// and endlogt take the destination's latitude and longitude, each narrowed to float.
			startlant = (float) mApplication.getStartPlacePoint().getLatitude();
			endlant = (float)mApplication.getStartPlacePoint().getLongitude();
			startlogt = (float) mApplication.getDestinationPoint().getLatitude();
			endlogt = (float)mApplication.getDestinationPoint().getLongitude();
		}
		
		// The from keys and the view ids pair up by position, so "ride_money" fills
		// ride_tv_monery.
		mAdapter = new SimpleAdapter(getActivity(), list, R.layout.queryresult_item, 
				new String[]{"ride_time","ride_money","ride_start","ride_linetime","ride_end","ride_long",}, 
				new int[]{R.id.tv_time, R.id.ride_tv_monery,R.id.tv_startplace,R.id.ride_tv_linetime,R.id.tv_destination,R.id.ride_tv_long});
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The position matches banciList because onPostExecute adds one row per BanCi in
				// list order.
				BanCi banci = banciList.get(position);
				Bundle bundle =new Bundle();
				bundle.putSerializable("banci", banci);
				Intent intent = new Intent(getActivity(), SignUpActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		MyTask task = new MyTask();
		task.execute(0);
		
		return view;
	}
	
	public void setListView(){
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
		

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
		
		MyTask task = new MyTask();
		task.execute(0);
	
	}
	
	
	class MyTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The screen was left while loading: nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			switch (result) {
			case StateCommand.state_refresh://服务器有返回
				
				if(list != null){
					// The list is cleared and refilled in place because the adapter holds this
					// same object, and notifyDataSetChanged then redraws it.
					list.clear();
				}
				for(BanCi banci : banciList){
					
					Map<String, Object> map = new HashMap<String, Object>();
					
					// gotime is an hhmm integer, so 830 becomes "08:30".
					map.put("ride_time", String.format("%02d:%02d", banci.getGotime()/100,banci.getGotime()%100));
					// minprice is divided by 100.0, so 1250 becomes "12.5元".
					map.put("ride_money", banci.getMinprice()/100.0 + "元");
					map.put("ride_start", banci.getStarting());
					// maxtime is in milliseconds, so 1800000 becomes "30分钟".
					map.put("ride_linetime", banci.getMaxtime()/60000 + "分钟");
					map.put("ride_end", banci.getTerminus());
					map.put("ride_long", banci.getDistance() + "公里");
					list.add(map);

				}

				mAdapter.notifyDataSetChanged();

				mAbPullToRefreshView.onHeaderRefreshFinish();
				
				break;
			case StateCommand.state_no_response://获取数据失败
				AbToastUtil.showToast(getActivity(), "服务器已被外星人劫持");
				Log2.e(getActivity(), "服务器返回null");
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
			case StateCommand.state_info://服务器返回信息
				AbToastUtil.showToast(getActivity(), "服务器已被外星人劫持");
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
			case StateCommand.state_net://无网络
				AbToastUtil.showToast(getActivity(), "网络已断开");
				// With no network, both the footer and the header indicators are finished.
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;

			default:
				break;
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// This runs on a worker thread, and the returned code picks the branch in
			// onPostExecute.
			return queryOpenRoute();
		}
		
	};
	//加载开通的路线
	@SuppressWarnings("deprecation")
	public Integer queryOpenRoute(){
		
		Integer res;
		
		// Asked of the application, not the activity: the task may run after the screen is left.
		if (!HttpGetDataUtil.isConnectivity(MyApplication.getInstance())) {//无网络连接
			res = StateCommand.state_net;
			return res;
		}
		
		currentPage = 1;
		
		// The query puts the city id in the path and sends startlant, endlant, startlogt and
		// endlogt as lant1, logt1, lant2 and logt2.
		String url = "https://b2c.service.example/a/line/pub/" + mApplication.getCityId() +
				"/opened" + "?" + "lant1=" + startlant + "&" + "logt1=" + endlant + "&" +
				"lant2=" + startlogt + "&" + "logt2=" + endlogt;
		
		JSONObject json = HttpClientUtil.get(url);
		
		if (json != null) {
			
			Log2.e(OpenFragment.class, json.toString());
			try {
				
				// A status of 0 means extraobj is an array, which fastjson parses into a new
				// banciList.
				if (json.getInt("status") == 0) {//请求数据成功
					
					Log2.e(OpenFragment.class, json.toString());
					banciList = JSON.parseArray(json.getJSONArray("extraobj").toString(), BanCi.class);
					res = StateCommand.state_refresh;
				}else if(json.getInt("status") == 1){//登录后再加载数据
					SharedPreferences sp = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
					String mobile = sp.getString("mobile", "");
					String smscode = sp.getString("smscode", "");
					if(!mobile.equals("") && !smscode.equals("")){//本地存储了用户信息
						String Url = "https://b2c.service.example/a/u/account/pub/login";
				    	JSONObject login_json = new JSONObject();
				    	login_json.put("mobile",mobile);
				    	login_json.put("password",smscode);
				    	JSONObject result_json = HttpClientUtil.post(Url, login_json, getActivity());
				    	if (result_json != null) {
							
				    		if (result_json.getInt("status") == 0) {//登录成功 ，再去取一下数据
				    			json = HttpClientUtil.get(url);
				    			if (json != null) {//判断是否获取数据成功
				    				if (json.getInt("status") == 0) {//数据获取成功
				    					banciList = JSON.parseArray(json.getJSONArray("extraobj").toString(), BanCi.class);
										res = StateCommand.state_refresh;
									}else{//失败
										// The server's info text is kept, and the result becomes
										// state_info.
										info = json.getString("info");
										res = StateCommand.state_info;
									}
								}else{//获取数据失败
									res = StateCommand.state_no_response;
								}
							}else{
								res = StateCommand.state_no_response;
							}
				    	}else{
							res = StateCommand.state_no_response;
						}
					}else{
						res = StateCommand.state_no_response;
					}
				}else{
					info = json.getString("info");
					res = StateCommand.state_info;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				res = StateCommand.state_no_response;
			}
			
		}else{
			res = StateCommand.state_no_response;
		}
		
		return res;
	}

}
