/*
 * Shows the user's launched routes in a paged pull-to-refresh list. onCreateView wires the
 * listeners, builds a MyRouteAdapter over list and starts MyTask with 0; a header pull runs
 * MyTask(0) and a footer pull MyTask(1). In the background, queryLaunchRoute or queryMore fetches
 * JSON, fills routeList and returns a StateCommand code, and onPostExecute turns routes into row
 * maps and stops the indicators. routeList holds Route objects and list holds their row maps at
 * the same positions, so the row click and share click can look up routeList by row position.
 */
package com.seldatix.busdock2c.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.ShareActivity;
import com.seldatix.busdock2c.ShareRouteActivity;
import com.seldatix.busdock2c.adapter.MyRouteAdapter;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.ListItemClickHelp;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.StateCommand;
import com.seldatix.busdock2c.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LaunchFragment extends Fragment implements ListItemClickHelp, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{

	private View view;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Replaced whole by queryLaunchRoute and appended to by queryMore; its order must match list
	 * because click handlers index it by row position.
	 */
	private List<Route> routeList = new ArrayList<Route>();
	private List<Route> tempList = new ArrayList<Route>();
	/**
	 * Server message shown for state_info; it is read before status, so a success response also
	 * overwrites it.
	 */
	private String info;
	private ListView mListView;
	private MyRouteAdapter mAdapter;
	/**
	 * Row maps keyed by the ride_ names, which the adapter binds to the diy_ view ids in the same
	 * order.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private static int SHARE_INFO = 1;
	/**
	 * Page count from the server's total; with cnt 25 it is 25/10+1 = 3, and with cnt 0 it is 1.
	 */
	private int pageSize;
	/**
	 * Set to 1 by a refresh, raised by queryMore, and lowered again by doInBackground when a
	 * further page fails.
	 */
	private int currentPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_open, container,false);
		
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		//设置刷新和加载监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
		.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
		.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
				
		mListView = (ListView)view.findViewById(R.id.mListView);
		mAdapter = new MyRouteAdapter(getActivity(),list,R.layout.diy_route_item,
				new String[]{"ride_time","ride_money","ride_start","ride_signup","ride_end","ride_icon","ride_share"}
			,new int[]{R.id.diy_time,R.id.diy_tv_monery,R.id.diy_tv_start,R.id.diy_tv_signup,R.id.diy_tv_end,R.id.diy_icon,R.id.diy_share},this);
		
		// When the activity was started with a true "launch" extra, the first row is marked
		// selected.
		if(getActivity().getIntent().getBooleanExtra("launch", false)){
			mAdapter.setSelectedPosition(0);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes routeList directly, which holds because list is built
				// from routeList in the same order.
				Route route = routeList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("route", route);
				bundle.putInt("icon", 1);
				Intent intent = new Intent(getActivity(),ShareRouteActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// First load: page 1 through queryLaunchRoute.
		MyTask mt = new MyTask();
		mt.execute(0);
		return view;
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		MyTask mt = new MyTask();
		mt.execute(1);
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		MyTask mt = new MyTask();
		mt.execute(0);
	}


	/**
	 * The argument 0 reloads page 1, and any other value fetches the next page. Result codes
	 * (StateCommand): state_refresh means the first page loaded, state_load a further page,
	 * state_no_load no more pages, state_no_response a null response, state_info a server error or
	 * unreadable JSON, and state_net no connection. The login case returns -1, which falls to
	 * default and finishes neither indicator.
	 */
	public class MyTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {}

		@Override
		protected Integer doInBackground(Integer... params) {
			// queryLaunchRoute sets currentPage itself, so only the queryMore path needs a
			// rollback.
			if (params[0] == 0) {
				return queryLaunchRoute();
			}
			// state_net returns before currentPage is raised, so it needs no rollback. Example:
			// page 2 fails with state_info, currentPage goes from 2 back to 1, and the next footer
			// pull asks for page 2 again.
			Integer result = queryMore();
			// A page that failed is asked for again by the next pull.
			if (result == -1 || result == StateCommand.state_no_response || result == StateCommand.state_info) {
				currentPage--;
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) {
			// The screen was left while loading: nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			switch(result)
			{
			case StateCommand.state_refresh:
				// Clears the old rows and rebuilds from routeList, so a refresh replaces every row
				// rather than adding to them.
				if(list!=null) list.clear();
				for(Route i:routeList){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("ride_time", i.getWishtime());
					map.put("ride_start", i.getPoses().get(0).getSitename());
					// First pose gives the start name and last pose the end name; a price of 400
					// from getPrice shows as "4.0元" after dividing by 100.00.
					map.put("ride_money", Distance.getPrice(i.getDistance())/100.00D + "元");
					map.put("ride_signup", "已有"+i.getVotecnt()+"人报名");
					map.put("ride_end", i.getPoses().get(i.getPoses().size()-1).getSitename());
					map.put("ride_icon", 1);
					map.put("ride_share", true);
					list.add(map);
				}
				mAdapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
				
			case StateCommand.state_load:
				// Converts only the routes appended by the last page. Example: after page 2,
				// currentPage is 2, so conversion starts at index 10. This relies on each earlier
				// page holding exactly 10 routes.
				for(int i =((currentPage-1)*10) ;i < routeList.size(); i++){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("ride_time", routeList.get(i).getWishtime());
					map.put("ride_start", routeList.get(i).getPoses().get(0).getSitename());
					map.put("ride_money", (Distance.getPrice(routeList.get(i).getDistance())/100.00D) + "元");
					map.put("ride_signup", "已有"+routeList.get(i).getVotecnt()+"人报名");
					map.put("ride_end", routeList.get(i).getPoses().get(routeList.get(i).getPoses().size()-1).getSitename());
					map.put("ride_icon", 1);
					map.put("ride_share", true);
					list.add(map);
				}
				mAdapter.notifyDataSetChanged();
				mAbPullToRefreshView.onFooterLoadFinish();
				break;
				
			case StateCommand.state_no_load:
				// Only the footer indicator is finished, since only a footer pull reaches
				// queryMore's bound check.
				AbToastUtil.showToast(getActivity(), "没有更多内容");
				Log2.e(getActivity().getClass(), "pageSize=3");
				mAbPullToRefreshView.onFooterLoadFinish();
				break;
				
			case StateCommand.state_no_response:
				// Both indicators are finished here and below because either kind of task can
				// return these codes.
				AbToastUtil.showToast(getActivity(), "服务器已被外星人劫持");
				Log2.e(getActivity(), "服务器返回null");
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
				
			case StateCommand.state_info:
				AbToastUtil.showToast(getActivity(),info);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
				
			case StateCommand.state_net:
				AbToastUtil.showToast(getActivity(),"网络已断开");
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				break;
			default: break;
			}
		}
	}

	
	public Integer queryLaunchRoute() {
		// Asked of the application, not the activity: the task may run after the screen is left.
		if(!HttpGetDataUtil.isConnectivity(MyApplication.getInstance()))
		{
			return StateCommand.state_net;
		}
		// Set after the connectivity check, so an offline refresh leaves the page counter
		// untouched.
		currentPage = 1;
		String uri="https://api.transit.example/a/line/my/launchline?currentpage=1&pagesize=10";
		// HttpClientUtil.get returning null leads to state_no_response; a missing "info", "status"
		// or "extraobj" key throws JSONException and leads to state_info.
		JSONObject jobj = HttpClientUtil.get(uri);
		
		if(jobj!=null){
			try {
				info = jobj.getString("info");
				if(jobj.getInt("status")==0)
				{
					// page count derived from the total item count, 10 items per page
					pageSize = (jobj.getJSONObject("extraobj").getInt("cnt"))/10+1;
					// The org.json array is turned back into text so fastjson can parse it into
					// Route objects.
					routeList = com.alibaba.fastjson.JSON.parseArray(jobj.getJSONObject("extraobj")
							.getJSONArray("lst").toString(),Route.class);
					return StateCommand.state_refresh;
				}
				
				else{
					if(jobj.getInt("status")==1)
					{
						// Status 1 sends the user to Login and returns -1, which onPostExecute
						// ignores.
						util.rxjava(1,getActivity(), Login.class);
						return -1;
					}
					info = jobj.getString("info");
					return StateCommand.state_info;
				}
			} catch (JSONException e) { e.printStackTrace();return StateCommand.state_info;}
		}else{
			return StateCommand.state_no_response;
		}
	}

	
	public Integer queryMore() {
		
		if(!HttpGetDataUtil.isConnectivity(MyApplication.getInstance()))
		{
			return StateCommand.state_net;
		}
		// currentPage advances before the bound check. Each pull past the end keeps raising it and
		// returns state_no_load.
		currentPage++;
		if(currentPage>pageSize)return StateCommand.state_no_load;
		String uri="https://api.transit.example/a/line/my/launchline?currentpage="+currentPage+"&pagesize=10";
		JSONObject jobj = HttpClientUtil.get(uri);
		
		if(jobj!=null){
			try {
				info = jobj.getString("info");
				if(jobj.getInt("status")==0)
				{
					// Parses this page alone before appending, so routeList keeps earlier pages in
					// front.
					tempList = com.alibaba.fastjson.JSON.parseArray(jobj.getJSONObject("extraobj")
							.getJSONArray("lst").toString(),Route.class);
					// New routes are appended, and case state_load of onPostExecute converts them from
					// index (currentPage-1)*10.
					routeList.addAll(tempList);
					Log2.e(LaunchFragment.class, tempList.size()+"");
					return StateCommand.state_load;
				}
				
				else{
					if(jobj.getInt("status")==1)
					{
						util.rxjava(1,getActivity(), Login.class);
						return -1;
					}
					info = jobj.getString("info");
					return StateCommand.state_info;
				}
			} catch (JSONException e) { e.printStackTrace();return StateCommand.state_info;}
		}else{
			return StateCommand.state_no_response;
		}
		
	}
	
	
	@Override
	public void onClick(View item, View widget, int position, int which) {
		// which is the id of the tapped widget inside the row; only the share widget is handled.
		switch(which)
		{
			case R.id.diy_share:
				Intent intent = new Intent(getActivity(),ShareActivity.class);
				// Start and end names come from the first and last pose, but the coordinates from
				// poses 0 and 1, so a route with fewer than two poses throws here.
				intent.putExtra("route_start", routeList.get(position).getPoses().get(0).getSitename());
				intent.putExtra("route_end", routeList.get(position).getPoses().get(routeList.get(position).getPoses().size()-1).getSitename());
				intent.putExtra("route_time", routeList.get(position).getWishtime());
				// Same price conversion as the list rows, sent as text without the currency
				// suffix.
				intent.putExtra("route_money",(Distance.getPrice(routeList.get(position).getDistance())/100.00D) + "" );
				intent.putExtra("route_signup", routeList.get(position).getVotecnt()+"");
				intent.putExtra("route_lant", routeList.get(position).getPoses().get(0).getLant()+"");
				intent.putExtra("route_logt", routeList.get(position).getPoses().get(0).getLogt()+"");
				
				intent.putExtra("route_lant2", routeList.get(position).getPoses().get(1).getLant()+"");
				intent.putExtra("route_logt2", routeList.get(position).getPoses().get(1).getLogt()+"");
				intent.putExtra("routeid", routeList.get(position).getId()+"");
				// Tells ShareActivity the request comes from this list, with the fixed value 1.
				intent.putExtra("SHARE_INFOS", SHARE_INFO);
				startActivity(intent);
				return;
			default: return;
		}
	}
	
}
