/*
 * Shows a paged list of routes from the server in a pull-to-refresh list, and opens a share screen
 * for a tapped route. Creating the view or pulling the header runs MyTask with 0, which loads page
 * 1 and replaces routeList. Pulling the footer runs it with 1, which fetches the next page and
 * appends it to routeList. The background query returns a state code, and onPostExecute turns that
 * code into rows in list, a toast, and the end of the pull animation. currentPage, pageSize,
 * routeList and info are shared between the query methods and onPostExecute.
 */
package com.seldatix.busdock2c.ui;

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
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.ShareRouteActivity;
import com.seldatix.busdock2c.adapter.MyRouteAdapter;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.ListItemClickHelp;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements ListItemClickHelp,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private View view;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    /**
     * Rows handed to MyRouteAdapter, one map per route in routeList order, keyed by the names
     * given to the adapter in onCreateView.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private MyRouteAdapter mAdapter;
    /**
     * Result codes of the query methods, switched on in onPostExecute; -1, returned when the
     * server reports status 1, matches no case, so nothing on screen changes.
     */
    private static final int state_refresh = 0;
    private static final int state_load = 1;
    private static final int state_no_load = 2;
    private static final int state_no_response = 3;
    private static final int state_info = 4;
    private static final int state_net = 5;
    /**
     * Page count from the server total as cnt / 10 + 1, so 25 routes give 3 pages and 20 routes
     * also give 3.
     */
    private int pageSize;
    /**
     * Last page requested; a refresh sets it to 1, queryMore raises it, and a failed page lowers
     * it again.
     */
    private int currentPage;
    /**
     * The server's "info" text from the last reply, shown as a toast for state_info.
     */
    private String info;
    /**
     * All loaded routes; an index here matches the row position in list, which the item click
     * relies on.
     */
    private List<Route> routeList = new ArrayList<Route>();
    /**
     * Routes of the most recently fetched extra page only.
     */
    private List<Route> tempList = new ArrayList<Route>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter binds each key in the string array to the view id at the same index, e.g.
        // "ride_money" to diy_tv_monery.
        view = inflater.inflate(R.layout.fragment_open, container, false);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mListView = (ListView) view.findViewById(R.id.mListView);
        mAdapter = new MyRouteAdapter(getActivity(), list, R.layout.diy_route_item, new String[]{"ride_time", "ride_money",
                "ride_start", "ride_signup", "ride_end", "ride_icon", "ride_share"},
                new int[]{R.id.diy_time, R.id.diy_tv_monery, R.id.diy_tv_start, R.id.diy_tv_signup,
                        R.id.diy_tv_end, R.id.diy_icon, R.id.diy_share},this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are built in routeList order, so the clicked position picks the same route.
                Route route = routeList.get(position);

                Bundle bundle = new Bundle();
                // The route travels as a Serializable extra, together with an icon value of 0.
                bundle.putSerializable("route",route);
                bundle.putInt("icon",0);
                Intent intent = new Intent(getActivity(), ShareRouteActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Argument 0 makes doInBackground run queryVoteRoute, a full reload of page 1.
        MyTask task = new MyTask();
        task.execute(0);

        return view;
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Any argument other than 0 loads the next page through queryMore.
        MyTask task = new MyTask();
        task.execute(1);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        MyTask task = new MyTask();
        task.execute(0);

    }

    /**
     * Widget clicks inside a row, passed back by the adapter through ListItemClickHelp, are
     * ignored.
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
    }

    /**
     * Runs a query off the main thread and applies its state code on the main thread; the Integer
     * argument picks refresh (0) or load more.
     */
    public class MyTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Integer... index) {
            if (index[0] == 0)
                return queryVoteRoute();
            // state_net returns before the counter moves, and state_no_load leaves it raised, so
            // neither is undone here.
            Integer result = queryMore();
            // A page that failed is asked for again by the next pull.
            if (result == -1 || result == state_no_response || result == state_info) {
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
            switch (result) {
                case state_refresh:
                    // A refresh replaces every row, since routeList now holds only page 1.
                    if (list != null) {
                        list.clear();
                    }
                    for (Route route : routeList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("ride_time", route.getWishtime());
                        // Start and end text come from the first and last stop returned by
                        // getPoses.
                        map.put("ride_start", route.getPoses().get(0).getSitename());
                        // The getPrice result divided by 100 with the yuan sign, e.g. 350 shows as
                        // 3.5元.
                        map.put("ride_money", Distance.getPrice(route.getDistance()) / 100.0 + "元");
                        // Label built around the route's vote count.
                        map.put("ride_signup", "已有" + route.getVotecnt() + "人报名");
                        map.put("ride_end", route.getPoses().get(route.getPoses().size() - 1).getSitename());
                        map.put("ride_icon", 0);
                        map.put("ride_share", false);
                        list.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case state_load:
                    // Only the newly appended routes get rows: with currentPage 3 the loop starts
                    // at index 20, after the 20 routes of pages 1 and 2.
                    for (int i = (currentPage - 1) * 10;
                         i < routeList.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("ride_time", routeList.get(i).getWishtime());
                        map.put("ride_start", routeList.get(i).getPoses().get(0).getSitename());
                        map.put("ride_money", Distance.getPrice(routeList.get(i).getDistance()) / 100.0 + "元");
                        map.put("ride_signup", "已有" + routeList.get(i).getVotecnt() + "人报名");
                        map.put("ride_end", routeList.get(i).getPoses()
                                .get(routeList.get(i).getPoses().size() - 1).getSitename());
                        map.put("ride_icon", 0);
                        map.put("ride_share", false);
                        list.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    break;
                case state_no_load:
                    // currentPage has passed pageSize and no request was sent.
                    AbToastUtil.showToast(getActivity(), "没有更多内容");
                    mAbPullToRefreshView.onFooterLoadFinish();
                    break;
                case state_no_response:
                    // Both pull animations are finished, because the failure may come from either
                    // a refresh or a load.
                    AbToastUtil.showToast(getActivity(), "服务器已被外星人劫持");
                    Log2.e(getActivity(), "服务器返回null");
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case state_info:
                    AbToastUtil.showToast(getActivity(), info);
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case state_net:
                    AbToastUtil.showToast(getActivity(), "网络已断开");
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
            }
        }
    }

    /**
     * Loads page 1 of ten routes, resets currentPage, recomputes pageSize from extraobj.cnt and
     * replaces routeList with extraobj.lst. For status 1 it hands the status and the Login class
     * to util.rxjava and returns -1. Any other status returns state_info with the server's text.
     */
    public Integer queryVoteRoute() {
        // Asked of the application, not the activity: the task may run after the screen is left.
        if (!HttpGetDataUtil.isConnectivity(MyApplication.getInstance())) {
            return state_net;
        }
        currentPage = 1;
        String url = "https://b2c.api.example/a/line/vote/launchline?currentpage=" +
                currentPage + "&pagesize=" + 10;
        JSONObject jsonObject = HttpClientUtil.get(url);
        if (jsonObject != null){

            try {
                Log2.e(SignUpFragment.class,jsonObject.toString());
                info = jsonObject.getString("info");
                if (jsonObject.getInt("status") == 0) {
                    pageSize = jsonObject.getJSONObject("extraobj").getInt("cnt") / 10 + 1;
                    routeList = JSON.parseArray(jsonObject.getJSONObject("extraobj")
                            .getJSONArray("lst").toString(), Route.class);
                    return state_refresh;
                } else if (jsonObject.getInt("status") == 1) {
                    util.rxjava(jsonObject.getInt("status"), getActivity(), Login.class);
                    return -1;
                }
                info = jsonObject.getString("info");
                return state_info;
            } catch (JSONException e) {
                e.printStackTrace();
                return state_info;
            }
        }
        // Reached when HttpClientUtil.get gives null, meaning no parsed reply.
        return state_no_response;
    }

    /**
     * Fetches the page after currentPage and appends its routes to routeList. The counter moves
     * before the pageSize check, so a page beyond the last returns state_no_load without a
     * request.
     */
    public Integer queryMore() {
        if (!HttpGetDataUtil.isConnectivity(MyApplication.getInstance())) {

            return state_net;

        }
        // E.g. after a refresh with pageSize 3, the next two pulls ask for pages 2 and 3, and the
        // third stops here.
        currentPage++;
        if (currentPage > pageSize)
            return state_no_load;
        else
            Log2.e(SignUpFragment.class, "pageSize=" + pageSize);
        String url = "https://b2c.api.example/a/line/vote/launchline?currentpage=" +
                currentPage + "&pagesize=" + 10;
        JSONObject jsonObject = HttpClientUtil.get(url);
        if (jsonObject != null) {
            try {
                info = jsonObject.getString("info");
                if (jsonObject.getInt("status") == 0) {
                    tempList = JSON.parseArray(jsonObject.optJSONObject("extraobj").getJSONArray("lst")
                            .toString(), Route.class);
                    // Appended, not replaced, so state_load can find the new rows starting at
                    // (currentPage - 1) * 10.
                    routeList.addAll(tempList);
                    return state_load;
                } else if (jsonObject.getInt("status") == 1) {
                    util.rxjava(1, getActivity(), Login.class);
                    return -1;
                }
                info = jsonObject.getString("info");
                return state_info;
            } catch (JSONException e) {
                e.printStackTrace();
                Log2.e(SignUpFragment.class, "json exception");
                return state_info;
            }
        }
        // A null reply from HttpClientUtil.get ends here as state_no_response, which
        // doInBackground then undoes by lowering currentPage.
        Log2.e(SignUpFragment.class, "json null");
        return state_no_response;
    }
}
