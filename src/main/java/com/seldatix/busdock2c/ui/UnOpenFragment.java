/*
 * Shows a paged list of routes for the current city between the application's start and
 * destination points, and opens a route map screen when a row is tapped. Each resume and each
 * header pull starts MyTask with 0, which reloads page one through queryUnopenRoute; a footer pull
 * starts it with 1, which appends the next page through queryMore. Both queries run off the main
 * thread, write routeList, currentPage, pageSize and info, and return a StateCommand code.
 * onPostExecute then turns routeList into the display maps in list and ends the matching pull
 * animation.
 */
package com.seldatix.busdock2c.ui;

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

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.StartRouteMapActivity;
import com.seldatix.busdock2c.adapter.MyRouteAdapter;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.ListItemClickHelp;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.StateCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own header and footer pull listener and as the click helper handed to
 * MyRouteAdapter.
 */
public class UnOpenFragment extends Fragment implements ListItemClickHelp,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private View view;
	/**
	 * Row maps bound to the adapter, keyed by the names in the from-array built in onCreateView;
	 * rebuilt from routeList on the main thread.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * All routes loaded so far: page one replaces it on refresh and later pages are appended, so
	 * list rows and routeList indexes stay in the same order.
	 */
	private List<Route> routeList = new ArrayList<Route>();
	private List<Route> tempList = new ArrayList<Route>();
	private  ListView mListView;
	/**
	 * Page last asked for; set to 1 on refresh, raised by queryMore, and lowered again in
	 * doInBackground when a page load fails.
	 */
	private int currentPage;
	/**
	 * Page count derived from the first-page response as cnt/10+1; e.g. cnt 25 gives 2+1 = 3.
	 */
	private int pageSize ;
	/**
	 * Server message from the last response, shown as a toast when the result is state_info.
	 */
	private String info;
	private MyRouteAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private MyApplication mApplication;
	/**
	 * Coordinates sent as query parameters: startlant and endlant hold the start point's latitude
	 * and longitude, startlogt and endlogt the destination's; all stay 0 when no start point is
	 * set.
	 */
	float startlant,endlant,startlogt,endlogt;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_open, container,false);
		mApplication = (MyApplication)getActivity().getApplication();

		// The destination is read only when a start point exists.
		if(mApplication.getStartPlacePoint()!=null){
			startlant = (float)mApplication.getStartPlacePoint().getLatitude();
			endlant = (float) mApplication.getStartPlacePoint().getLongitude();
			startlogt = (float)mApplication.getDestinationPoint().getLatitude();
			endlogt = (float)mApplication.getDestinationPoint().getLongitude();
		}

		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));   
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));   

		mListView = (ListView) view.findViewById(R.id.mListView);
		// The seven from-keys map in order onto the seven view ids; this fragment is passed as the
		// adapter's click helper.
		mAdapter = new MyRouteAdapter(getActivity(), list,
				R.layout.diy_route_item, 
				new String[]{"ride_time","ride_money","ride_start","ride_signup","ride_end","ride_icon","ride_share"}, 
				new int[]{R.id.diy_time,R.id.diy_tv_monery,R.id.diy_tv_start,R.id.diy_tv_signup,R.id.diy_tv_end,R.id.diy_icon,R.id.diy_share},this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes routeList directly, which works because list rows are added in
				// routeList order.
				Route r = routeList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("route", r);
				bundle.putSerializable("routelist", (Serializable)routeList);
				// Reads the first two stops, so a route with fewer than two poses throws here.
				Log2.e(getActivity(), "line id = "+r.getPoses().get(0).getSitename());
				Log2.e(getActivity(), "line id = "+r.getPoses().get(1).getSitename());
				// getPrice is divided by 100.0 for display; e.g. 350 logs 3.5.
				Log2.e(getActivity(), "price = "+Distance.getPrice(r.getDistance())/100.0);
				Intent intent = new Intent(getActivity(), StartRouteMapActivity.class);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		MyTask mTask = new MyTask();
		//加载下一页
		mTask.execute(1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		MyTask mTask = new MyTask();
		//重新加载第一页
		mTask.execute(0);
	}
	/**
	 * Runs one query on a background thread: argument 0 reloads page one, any other value loads
	 * the next page, and the returned StateCommand code picks the UI update.
	 */
	public class MyTask extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		//use for loading data from Internet      
		@Override
		protected Integer doInBackground(Integer... params) {
			if(params[0] == 0){
				return queryUnopenRoute();
			}else {
				Integer result = queryMore();
				// A page that failed is asked for again by the next pull.
				if (result == StateCommand.state_no_response || result == StateCommand.state_info) {
					currentPage--;
				}
				return result;
			}
		}


		//after loading,call this method to update the ui datas
		@Override
		protected void onPostExecute(Integer result) {
			// The screen was left while loading: nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			Log2.e(getActivity(), "1");
			// On refresh every row is rebuilt from routeList, with the first stop as start and the
			// last stop as end.
			if(result == StateCommand.state_refresh){
				if(list!=null)
					list.clear();
				//将最新的数据保存至list
				Log2.e(getActivity(), "routesize="+routeList.size());
				for(Route r:routeList){
					Map<String,Object> maptemp = new HashMap<String, Object>();
					maptemp.put("ride_time", r.getWishtime());
					maptemp.put("ride_start", r.getPoses().get(0).getSitename());
					maptemp.put("ride_money",Distance.getPrice(r.getDistance())/100.0+"元");
					maptemp.put("ride_signup","已有"+r.getVotecnt()+"人报名");
					maptemp.put("ride_end",r.getPoses().get(r.getPoses().size()-1).getSitename());
					maptemp.put("ride_icon", 2);
					maptemp.put("ride_share",false);
					list.add(maptemp);
				}
				//通知更新
				mAdapter.notifyDataSetChanged();
				//update ui
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(result == StateCommand.state_load){
				// 只追加新加载的一页
				int is = (currentPage-1)*10;
				// Starts at the first index of the newest page; with 10 routes per page and
				// currentPage 3 that is index 20, so rows for pages one and two are not added
				// again.
				for(int i = is;i<routeList.size();i++){
					Map<String,Object> maptemp = new HashMap<String, Object>();
					maptemp.put("ride_time",routeList.get(i).getWishtime());
					maptemp.put("ride_start", routeList.get(i).getPoses().get(0).getSitename());
					maptemp.put("ride_money",""+Distance.getPrice(routeList.get(i).getDistance())/100.0+"元");
					maptemp.put("ride_signup","已有"+routeList.get(i).getVotecnt()+"人报名");
					maptemp.put("ride_end",routeList.get(i).getPoses().get(routeList.get(i).getPoses().size()-1).getSitename());
					maptemp.put("ride_icon", 2);
					maptemp.put("ride_share",false);
					list.add(maptemp);
				}
				//通知更新
				mAdapter.notifyDataSetChanged();
				//update ui
				mAbPullToRefreshView.onFooterLoadFinish();
			}else if(result == StateCommand.state_no_load){
				AbToastUtil.showToast(getActivity(), "没有更多数据");
				mAbPullToRefreshView.onFooterLoadFinish();
			}else if(result == StateCommand.state_no_response){
				AbToastUtil.showToast(getActivity(), "服务器已被外星人劫持");
				Log2.e(getActivity(),"unopen服务器返回null");
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(result == StateCommand.state_info){
				AbToastUtil.showToast(getActivity(), info);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(result == StateCommand.state_net){
				AbToastUtil.showToast(getActivity(), "网络已断开");
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}
	}
	/**
	 * Loads page one and replaces routeList; returns state_net, state_no_response, state_info or
	 * state_refresh.
	 */
	public Integer queryUnopenRoute(){
		// Asked of the application, not the activity: the task may run after the screen is left.
		if(!HttpGetDataUtil.isConnectivity(MyApplication.getInstance()))
			return StateCommand.state_net;
		// A refresh restarts paging at page 1, so the next footer load asks for page 2.
		currentPage =1;
		// The request always asks for 10 per page, matching the /10 in pageSize and the *10 offset
		// in onPostExecute.
		String tempUrl = "https://transit.example/a/line/pub/"+mApplication.getCityId()+"/atvoting?lant1="
			+startlant+"&logt1="+endlant+"&lant2="+startlogt+"&logt2="+endlogt+"&currentpage="+currentPage+"&pagesize="+10;
		JSONObject ujobj = HttpClientUtil.get(tempUrl);
		if(ujobj==null)
		{
			return StateCommand.state_no_response;
		}
		else{
			try {

				// Read before the status so a later state_info shows the server's message; if the
				// key is missing, the JSONException path returns state_info with the earlier info.
				info=ujobj.getString("info");
				if(ujobj.getInt("status")==0){
					pageSize = ujobj.getJSONObject("extraobj").getInt("cnt")/10+1;
					routeList =JSON.parseArray(ujobj.getJSONObject("extraobj").getJSONArray("lst").toString(), Route.class);
					return StateCommand.state_refresh;
				}
				else if(ujobj.getInt("status")==1)//过期
				{
					// Status 1 is handled by logging in with the mobile and smscode stored in the
					// login preferences and, if that login returns status 0, repeating the same
					// URL once.
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",
							getActivity().MODE_PRIVATE); 

					String mobile = sharedPreferences.getString("mobile","");
					String smscode = sharedPreferences.getString("smscode", "");
					// Without both stored values no login is tried and the result is reported as
					// no response.
					if(!mobile.equals("")&&!smscode.equals("")){
						String Url = "https://transit.example/a/u/account/pub/login";

						JSONObject jobj = new JSONObject();
						jobj.put("mobile", mobile);
						jobj.put("password", smscode);
						JSONObject ujobj2 = HttpClientUtil.post(Url, jobj, getActivity());
						if(ujobj2!=null)
						{
							if(ujobj2.getInt("status")==0)
							{
								ujobj = HttpClientUtil.get(tempUrl);
								if(ujobj==null)
								{
									return StateCommand.state_no_response;
								}
								else
								{
									if(ujobj.getInt("status")==0){
										pageSize = ujobj.getJSONObject("extraobj").getInt("cnt")/10+1;
										routeList =JSON.parseArray(ujobj.getJSONObject("extraobj").getJSONArray("lst").toString(), Route.class);
										return StateCommand.state_refresh;
									}
									else
									{
										info=ujobj.getString("info");
										return StateCommand.state_info;
									}

								}
							}
							else
							{
								return StateCommand.state_no_response;
							}
						}
						else
						{
							return StateCommand.state_no_response;
						}
					}
					else
					{
						return StateCommand.state_no_response;
					}
				}
				else
				{
					info=ujobj.getString("info");
					return StateCommand.state_info;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a JSONException, whose trace is printed; info may still hold an
		// earlier message.
		return StateCommand.state_info;
	}
	/**
	 * Asks for page currentPage+1 and appends it to routeList; pageSize comes from the last
	 * refresh, so before any refresh it is 0 and this returns state_no_load.
	 */
	public Integer queryMore(){
		if(!HttpGetDataUtil.isConnectivity(MyApplication.getInstance()))
			return StateCommand.state_net;
		// Raised before the bound check; e.g. with pageSize 3, the call that moves to page 4
		// returns state_no_load and leaves currentPage at 4.
		currentPage++;
		if(currentPage>pageSize)
			return StateCommand.state_no_load;

		String tempUrl = "https://transit.example/a/line/pub/"+mApplication.getCityId()+"/atvoting?lant1="
				+startlant+"&logt1="+endlant+"&lant2="+startlogt+"&logt2="+endlogt+
				"&currentpage="+currentPage+"&pagesize="+10;
		JSONObject more_obj = HttpClientUtil.get(tempUrl);
		if(more_obj==null)
		{
			return StateCommand.state_no_response;
		}else{
			try {
				info=more_obj.getString("info");
				if(more_obj.getInt("status")==0)
				{
					// tempList holds only the new page; routeList keeps the earlier ones, which
					// the offset in onPostExecute relies on.
					tempList =JSON.parseArray(more_obj.getJSONObject("extraobj").getJSONArray("lst").toString(), Route.class);
					routeList.addAll(tempList);
					return StateCommand.state_load;
				}
				else if(more_obj.getInt("status")==1)//过期
				{
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",
							getActivity().MODE_PRIVATE); 

					String mobile = sharedPreferences.getString("mobile","");
					String smscode = sharedPreferences.getString("smscode", "");
					if(!mobile.equals("")&&!smscode.equals("")){
						String Url = "https://transit.example/a/u/account/pub/login";

						JSONObject jobj = new JSONObject();
						jobj.put("mobile", mobile);
						jobj.put("password", smscode);
						JSONObject ujobj2 = HttpClientUtil.post(Url, jobj, getActivity());
						if(ujobj2!=null)
						{
							if(ujobj2.getInt("status")==0)
							{
								more_obj = HttpClientUtil.get(tempUrl);
								if(more_obj==null)
								{
									return StateCommand.state_no_response;
								}
								else
								{
									if(more_obj.getInt("status")==0){

										tempList =JSON.parseArray(more_obj.getJSONObject("extraobj").getJSONArray("lst").toString(), Route.class);
										routeList.addAll(tempList);
										return StateCommand.state_load;
									}
									else
									{
										info=more_obj.getString("info");
										return StateCommand.state_info;
									}

								}
							}
							else
							{
								return StateCommand.state_no_response;
							}
						}
						else
						{
							return StateCommand.state_no_response;
						}
					}
					else
					{
						return StateCommand.state_no_response;
					}
				}
				else
				{
					info = more_obj.getString("info");
					return StateCommand.state_info;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return StateCommand.state_info;
	}

	/**
	 * Widget clicks reported by MyRouteAdapter are ignored.
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {

	}
	/**
	 * Each resume reloads page one, so coming back from the map screen shows fresh data.
	 */
	public void onResume() {
		super.onResume();
		MyTask mTask = new MyTask();
		mTask.execute(0);
	}

}
