/*
 * Loads recommended bus routes for the user's start point and city from a web service and shows
 * them in a pull-to-refresh list, where each row's apply button opens a sign-up screen for that
 * trip. Each load runs in a MyTask: queryOpenRoute performs the network call in the background and
 * returns a StateCommand code, and onPostExecute on the UI thread turns banciList into display
 * maps in list and refreshes the adapter. If the server reports a logged-out state, it logs in
 * once with stored credentials and repeats the query. banciList and list share row order, so a row
 * position also indexes the BanCi it was built from.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.adapter.MyRecommendAdapter;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.ui.OpenFragment;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.ListItemClickHelp;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.StateCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the row-click callback for the adapter (ListItemClickHelp) and as the pull-down
 * listener for the refresh view.
 */
public class RecommendActivity extends BaseActivity implements ListItemClickHelp,
        AbPullToRefreshView.OnHeaderRefreshListener{
    
    private List<Map<String, Object>> Newlist = new ArrayList<Map<String, Object>>();// 最终map集合数据列表
    SimpleDateFormat format;
    /**
     * Holds the display rows bound to the adapter. It is cleared and refilled in place on each
     * successful load, not reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    
    
    private ListView mListView = null;// listview组件
    private List<Route> routeList = new ArrayList<Route>();// 开通路线信息
    /**
     * Replaced as a whole by each successful parse in queryOpenRoute. onClick indexes it by row
     * position.
     */
    private List<BanCi> banciList = new ArrayList<BanCi>();// 班次信息
    private MyRecommendAdapter myListViewAdapter;// 自定义适配器
    /**
     * Passed to the adapter as its last list argument and never filled in this class.
     */
    private List<Map<String,Object>> Newlist3=new ArrayList<Map<String,Object>>();//最终map集合数据列表
    private Route banci;
    private RelativeLayout iv_back;
    private TextView tv_title, count;
    
    private String URL;
    public AbPullToRefreshView mAbPullToRefreshView;
    
    public JSONObject json_result;
    /**
     * Message codes for the handler below. START is not handled there.
     */
    private static final int START = 1000;
    private static final int OVER = 1001;
    private static final int SHOWDG = 1002;
    private static final int NETERR = 1003;
    private MyApplication mApplication;
    private String info;//返回结果错误信息

    private String showDialog;
    /**
     * Start coordinates sent with the query. They keep their default 0 when the application has no
     * start point.
     */
    float startlant,startlogt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_route);
        this.init();
        
        mAbPullToRefreshView.setLoadMoreEnable(false);// 禁止上拉
        
        // Each key in the string array is bound to the view id at the same index in the int array,
        // so both arrays must stay the same length and order.
        myListViewAdapter = new MyRecommendAdapter(this, list, R.layout.index_item, new String[] {
                "ride_time", "ride_tv_start","ride_tv_end" ,"ride_tv_monery","ride_tv_long","ride_tv_linetime","apply"
        }, new int[] {
                R.id.index_tv_time, R.id.index_tv_startplace,R.id.index_tv_destination ,R.id.index_tv_money,R.id.index_tv_long,R.id.index_tv_allTime,R.id.apply
        }, Newlist3,this);// 创建自定义适配器对象
        mListView.setAdapter(myListViewAdapter);// 给listview加载适配器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        MyTask myTask = new MyTask();
        
        // Starts the first load as soon as the screen is created, without waiting for a pull.
        myTask.execute(0);
    }
    
    @Override
    public void onClick(View item, View widget, final int position, int which) {
        // which is the id of the widget tapped inside the row, and position is the row index.
        switch (which) {
            case R.id.apply:
                // run() is called directly instead of start(), so the body executes on the calling
                // UI thread and the activity starts from there.
                new Thread(){
                    @Override
                    public void run() {
                            // The position lines up with banciList because onPostExecute builds
                            // one row per BanCi in list order.
                            BanCi route = banciList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("banci", route);
                            Intent intent = new Intent(RecommendActivity.this, SignUpActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                    }
                }.run();
                break;
            default:
                break;
        }
    }
    
    
    
    /**
     * 
     * 初始化
     */
    public void init() {
	    // The progress dialog is created here so the handler's OVER case can dismiss it.
	    dialog=new CustomProgressDialog(this, "", R.anim.frame);
	    format = new SimpleDateFormat("yyyy-MM-dd");
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_route);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mListView = (ListView) findViewById(R.id.mListView_route);
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("推荐路线");
        count = (TextView) findViewById(R.id.count);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mApplication = (MyApplication)getApplication();
        // Guards against a missing start point. Without it, reading the coordinates would
        // dereference null.
        if(mApplication.getStartPlacePoint()!=null){
			startlant = (float) mApplication.getStartPlacePoint().getLatitude();// 纬度
			startlogt = (float) mApplication.getStartPlacePoint().getLongitude();// 经度
		}
    }
    
    
  /**
  * 
  * 查询推荐路线方式
  */ 
    public Integer queryOpenRoute()// 处理查询推荐路线
    {
        
        // Runs on the AsyncTask worker thread. The result code defaults to a successful refresh
        // and is overwritten on every other path.
        Integer mark=StateCommand.state_refresh;// 处理标记
        if (!HttpGetDataUtil.isConnectivity(this))
        {
            // Returns before any request when there is no connectivity, so the caller shows the
            // network toast.
            mark=StateCommand.state_net;// 网络不佳
            return mark;
        }
        // Query parameters are the city id and the float start coordinates. Unset coordinates are
        // sent as 0.0.
        String url="https://api.transit.example/a/line/pub/recommend?cityid="+mApplication.getCityId()+"&lant="+startlant+"&logt="+startlogt;
        JSONObject json;
        try{
            json = HttpClientUtil.get(url);
            if (json != null)
            {
                Log2.e(this, json.toString());
                // A status of 0 means success, and the routes are in the extraobj array.
                if (json.getInt("status") == 0)
                {
                    Log2.e(OpenFragment.class, json.toString());
                    
                    // fastjson maps each element of extraobj onto a BanCi. This replaces the
                    // previous list even if the new one is empty.
                    banciList = JSON.parseArray(json.getJSONArray("extraobj").toString(), BanCi.class);
                    mark=StateCommand.state_refresh; // 成功获取
                }
                else if (json.getInt("status") == 1)
                {
                    // 用户处于未登录状态
                    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                    // A status of 1 is treated as a logged-out session. The stored mobile number
                    // and SMS code are reused as login credentials.
                    String mobile = preferences.getString("mobile", "");
                    String smscode = preferences.getString("smscode", "");
                    // Re-login is tried only when both stored values are non-empty. Otherwise the
                    // result is state_no_response.
                    if (!mobile.equals("") && !smscode.equals(""))
                    {
                        String loginUrl = "https://api.transit.example/a/u/account/pub/login";
                        JSONObject obj = new JSONObject();
                        obj.put("mobile", mobile);
                        obj.put("password", smscode);
                        // Posts the credentials. Only a status of 0 in the reply counts as a
                        // successful login.
                        JSONObject json_result = HttpClientUtil.post(loginUrl, obj, this);// 登录提交
                        if (json_result != null)
                        {
                            if (json_result.getInt("status") == 0)
                            {
                                // Repeats the same query exactly once after the login. A second
                                // status of 1 goes to the info branch, not to another login.
                                json = HttpClientUtil.get(url);
                                if (json != null)
                                {
                                    if (json.getInt("status") == 0)
                                    {
                                        banciList = JSON.parseArray(json.getJSONArray("extraobj").toString(),
                                                BanCi.class);
                                        mark=StateCommand.state_refresh; // 成功获取
                                    }
                                    else
                                    {
                                        // Keeps the server message and reports state_info.
                                        info = json.getString("info");
                                        mark=StateCommand.state_info;// 请求返回的结果，未通过，返回提示信息
                                        
                                    }
                                }
                                else
                                {
                                    // 行程数据返回空
                                    mark=StateCommand.state_no_response;
                                    
                                }
                            }
                            else
                            {
                                // 登录未成功
                                mark=StateCommand.state_no_response;
                                
                            }
                        }
                        else
                        {
                            // 登录数据返回空
                            mark=StateCommand.state_no_response;
                            
                        }
                    }
                    else
                    {
                        // No stored credentials means no re-login attempt.
                        mark=StateCommand.state_no_response;
                    }
                }
                else
                {
                    // Any status other than 0 or 1 stores the server's info text.
                    info = json.getString("info");
                    mark=StateCommand.state_info;// 请求返回的结果，未通过，返回提示信息
                }
            }
            else
            {
                // 返回数据为空
                mark=StateCommand.state_no_response;
                
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Malformed JSON, such as a missing status or extraobj, is reported the same way as an
            // empty response.
            mark=StateCommand.state_no_response;
        }
        return mark;
    }
    
    @Override
    public void onHeaderRefresh(AbPullToRefreshView arg0) {
        // Each pull-down starts a new task. An AsyncTask instance can execute only once, so one is
        // created per refresh.
        MyTask myTask = new MyTask();
        myTask.execute(0);
    }
    
    /**
     * Moves the network work off the UI thread. doInBackground always completes before
     * onPostExecute runs.
     */
    class MyTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Integer doInBackground(Integer... arg0) {
            return queryOpenRoute();
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            
            SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy/MM/dd");
            // Every handled case calls onHeaderRefreshFinish so the pull-down header stops
            // spinning. Unknown codes fall to default and leave it spinning.
            switch (result) {
                case StateCommand.state_refresh:
                    
                    // list is initialised at declaration, so the null check always passes and the
                    // rows are cleared.
                    if (list != null)
                    {
                        list.clear();
                    }
                    Map<String, Object> map;
                    for (final BanCi banci : banciList)
                    {
                        map = new HashMap<String, Object>();
                        // gotime is read as an hhmm integer. For example, 830 gives 830/100 = 8
                        // and 830%100 = 30, which displays as "08:30".
                        map.put("ride_time", String.format("%02d:%02d", banci.getGotime()/100,banci.getGotime()%100));
                        // The price is divided by 100.0, so 1250 displays as "12.5元".
                        map.put("ride_tv_monery", banci.getMinprice() / 100.0 + "元");
                        map.put("ride_tv_start", banci.getStarting());
                        // maxtime is in milliseconds. For example, 5400000 / 60000 gives "90分钟".
                        map.put("ride_tv_linetime", banci.getMaxtime() / 60000L + "分钟");
                        map.put("ride_tv_end", banci.getTerminus());
                        map.put("ride_tv_long", banci.getDistance() + "公里");
                        list.add(map);
                    }
                    // The count label uses the size of banciList, which equals the number of rows
                    // just added.
                    count.setText("共推荐"+banciList.size()+"条路线");
                    // The adapter is notified only after every row has been added, so the list
                    // redraws once.
                    myListViewAdapter.notifyDataSetChanged();
                    
                    
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case StateCommand.state_no_response:
                	AbToastUtil.showToast(RecommendActivity.this, "服务器已被外星人劫持");
                    Log2.e(RecommendActivity.this, "服务器返回null");
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case StateCommand.state_info:
        			AbToastUtil.showToast(RecommendActivity.this, "服务器已被外星人劫持");
        			mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                case StateCommand.state_net:
                	AbToastUtil.showToast(RecommendActivity.this, "网络已断开");
        			// The no-network path also finishes the footer, even though load-more is
        			// disabled in onCreate.
        			mAbPullToRefreshView.onFooterLoadFinish();
        			mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                default:
                    break;
            }
        }
        
    }
    
    CustomProgressDialog dialog;
    /**
     * Runs on the main thread. OVER dismisses the progress dialog created in init, SHOWDG toasts
     * the showDialog text, and NETERR shows a generic error.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case OVER:
                    dialog.dismiss();
                    break;
                case SHOWDG:
                    AbToastUtil.showToast(RecommendActivity.this, showDialog);
                    break;
                case NETERR:
                    AbToastUtil.showToast(RecommendActivity.this, "未知错误");
                    break;
            }
        }
        
    };

}
