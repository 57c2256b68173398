/*
 * Shows one ticket's route with the bus's live position. It reads a serialized ride_bean_list from
 * the launching intent, fills the header fields, and builds matching lists of stop names and
 * times. showLocationList first asks the server for the bus position (getBanciInfo) and then
 * rebuilds one row per stop. On the row of the last stop passed it shows the distance to the next
 * stop and the time since the last online update. Rebuilds run at start, on the refresh icon, and
 * every five seconds through a timer that posts to the handler. onStop cancels the timer and
 * onRestart creates a new one.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldatix.busdock2c.entity.ride_bean_list;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Ticket_RouteDetail extends BaseActivity implements
        OnClickListener {

    private RelativeLayout iv_back;
    private TextView tv_title;
    private TextView tv_gotime;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_starttime;
    private TextView tv_number_plate;
    private Button btn_ticket;
    private TextView tv_minute;
    private TextView tv_distance;
    /**
     * locations and timeList are filled together, one entry per stop in route order, so
     * showLocationList can read the same index from both.
     */
    private List<String> locations = new ArrayList<String>();
    private ArrayList<String> timeList = new ArrayList<String>();
    private ride_bean_list rblist;
    SimpleDateFormat format;
    String gotime;
    private ImageView iv_refresh;
    /**
     * currentTime is set only on a successful status-0 response, and lastRefreshTime moves up to
     * it only while the bus is online. An offline bus therefore shows an elapsed time that keeps
     * growing.
     */
    private long lastRefreshTime, currentTime;
    /**
     * siteindexlast of -1 means no stop has been passed yet. Row 0 then gets the next-stop icon
     * and no row gets the detail panel.
     */
    private int siteindexlast = -1, distance2next = 0;
    private boolean online = false;
    private String ticketid;
    private long banciid;
    private long lineid;
    /**
     * Holds the detail panel of the row being built; the toggle listener reads this field when
     * clicked.
     */
    RelativeLayout rl;
    public Timer timer;


    /**
     * 添加网络请求常量
     */
    private static final int REQUEST_SUCCESS = 0; // 请求成功
    private static final int REQUEST_LOADFAIL = 2; // 加载失败
    public String ticketdetil;
    public String URL;
    /**
     * REQUEST_SUCCESS rebuilds the stop list and REQUEST_LOADFAIL shows a toast. Message 1, sent
     * by getBanciInfo when there is no connectivity, lands in default and does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_LOADFAIL:
                    Toast.makeText(Ticket_RouteDetail.this, "服务器已被外星人劫持", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_SUCCESS:
                    showLocationList();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Runs on the timer's own thread, so it only posts REQUEST_SUCCESS. The rebuild, including
     * getBanciInfo, then runs on the handler's thread.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(REQUEST_SUCCESS);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_routedetail);

        // 初始化信息
        init();
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ticket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timer = new Timer(true);
        // This is a daemon timer; it first fires after 5 s and then every 5 s.
        timer.schedule(task, 5000, 5000);

    }

    /**
     * Needs a "rblist" extra with at least one pos, and each postime must have at least five
     * characters for substring(0, 5).
     */
    public void init() {

        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("车票");
        tv_number_plate = (TextView) findViewById(R.id.number_plate);
        tv_gotime = (TextView) findViewById(R.id.go_time);
        tv_start = (TextView) findViewById(R.id.start);
        tv_end = (TextView) findViewById(R.id.end);
        tv_starttime = (TextView) findViewById(R.id.starttime);
        tv_minute = (TextView) findViewById(R.id.minute);
        tv_distance = (TextView) findViewById(R.id.distance);
        btn_ticket = (Button) findViewById(R.id.btn_ticket);
        iv_refresh = (ImageView) findViewById(R.id.bar_iv_add);
        iv_refresh.setVisibility(View.VISIBLE);
        iv_refresh.setImageResource(R.drawable.refresh);
        iv_refresh.setOnClickListener(this);

        Intent intent = getIntent();
        rblist = (ride_bean_list) intent.getSerializableExtra("rblist");
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        tv_number_plate.setText(rblist.getNum());
        // usetime is taken as epoch milliseconds; substring(0, 10) keeps the "yyyy-MM-dd" part of
        // the "yyyy-MM-dd HH:mm" text.
        gotime = format.format(new Date(rblist.getUsetime()));

        tv_gotime.setText(gotime.substring(0, 10));
        tv_starttime.setText(rblist.getPoses().get(0).getPostime()
                .substring(0, 5));
        tv_start.setText(rblist.getPoses().get(0).getSitename());
        tv_end.setText(rblist.getPoses().get(rblist.getPoses().size() - 1)
                .getSitename());

        // Without a "minute" extra this shows "0分钟".
        long minute = intent.getLongExtra("minute", 0);
        tv_minute.setText(minute + "分钟");
        tv_distance.setText(rblist.getDistance() + "公里");

        banciid = rblist.getBanciid();
        lineid = rblist.getPoses().get(0).getLineid();
        ticketid = rblist.getId();

        int cnt = rblist.getPoses().size();

        for (int i = 0; i < cnt; i++) {
            timeList.add(rblist.getPoses().get(i).getPostime().substring(0, 5));
            locations.add(rblist.getPoses().get(i).getSitename());
        }
        Log2.e(getClass(), "locations=" + locations.toString());

        // Starts the clock that the "…秒前" label measures against.
        lastRefreshTime = System.currentTimeMillis();
        showLocationList();

    }

    /**
     * 显示站点和时间
     */
    public void showLocationList() {
        // show data
        getBanciInfo();

        LinearLayout mainline = (LinearLayout) findViewById(R.id.ll_location);
        // Clears the old rows so that repeated refreshes don't stack duplicates.
        mainline.removeAllViews();
        int cnt = locations.size();
        Log2.e(getClass(), "cnt=" + cnt);
        for (int i = 0; i < cnt; i++) {
            View itemview = View.inflate(Ticket_RouteDetail.this,
                    R.layout.location, null);
            itemview.setId(i);
            mainline.addView(itemview);
            TextView tv_pos = (TextView) itemview.findViewById(R.id.tv_pos);
            tv_pos.setText(locations.get(i));
            TextView tv_pos_time = (TextView) itemview
                    .findViewById(R.id.tv_pos_time);
            tv_pos_time.setText(timeList.get(i));

            // Marks the next stop, for example siteindexlast 2 → row 3. A bus at the terminal
            // gives an index equal to cnt, which matches no row.
            if (i == siteindexlast + 1) {
                ImageView iv1 = (ImageView) itemview
                        .findViewById(R.id.iv_location1);
                ImageView iv2 = (ImageView) itemview
                        .findViewById(R.id.iv_location2);
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.VISIBLE);
            }

            // The panel appears only on a stop already passed that is not the terminal.
            if (i == siteindexlast && i != cnt - 1) {
                rl = (RelativeLayout) itemview.findViewById(R.id.rl2);
                rl.setVisibility(View.VISIBLE);
                itemview.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (rl.getVisibility() == View.GONE) {
                            rl.setVisibility(View.VISIBLE);
                        } else {
                            rl.setVisibility(View.GONE);
                        }
                    }
                });

                TextView tv_busdistance = (TextView) itemview
                        .findViewById(R.id.tv_busdistance);
                TextView tv_busminute = (TextView) itemview
                        .findViewById(R.id.tv_busminute);
                tv_busdistance.setText("约" + distance2next + "m");
                // For example, 125000 ms gives second = 125, shown as "2分5秒前"; 45 s is shown as
                // "45秒前".
                long second = (currentTime - lastRefreshTime) / 1000;
                String str;
                if (second / 60 >= 1) {
                    str = second / 60 + "分" + second % 60 + "秒前";
                } else {
                    str = second + "秒前";
                }

                tv_busminute.setText(str);
                if (online) {
                    // 在线时记录本次刷新时间
                    lastRefreshTime = currentTime;
                } else {
                    // not online
                    TextView tv_online = (TextView) itemview
                            .findViewById(R.id.tv_online);
                    tv_online.setVisibility(View.VISIBLE);
                }

            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the refresh icon registers this activity as its listener, so other views fall to
        // default.
        switch (v.getId()) {
            case R.id.bar_iv_add:// 刷新
                Animation rotate = AnimationUtils.loadAnimation(this,
                        R.anim.rotate);
                // 给控件添加动画
                iv_refresh.startAnimation(rotate);
                showLocationList();
                break;

            default:
                break;
        }

    }

    /**
     * On no connectivity it sends message 1, and on a null response REQUEST_LOADFAIL. If status is
     * not 0 or the JSON fails to parse, the previous position values stay as they were.
     */
    private void getBanciInfo() {

        // The client setup runs before each request. HttpClientUtil.get returns the parsed JSON,
        // or null, which is treated as a load failure.
        HttpClientUtil.loadDefault();
        if (HttpGetDataUtil.isConnectivity(Ticket_RouteDetail.this) == false) {
            handler.sendEmptyMessage(1);
        } else {
            String url = "https://service.example/a/u/banci/bus/pos_site/query?lineid="
                    + lineid + "&banciid=" + banciid + "&ticketid=" + ticketid;

            JSONObject obj_result = HttpClientUtil.get(url);
            if (obj_result != null) {
                Log2.e(getClass(), "查询班次信息：" + obj_result.toString());

                try {
                    if (obj_result.getInt("status") == 0) {
                        JSONObject obj_extraobj = obj_result
                                .getJSONObject("extraobj");
                        siteindexlast = obj_extraobj.getInt("siteindexlast");
                        distance2next = obj_extraobj.getInt("distance2next");
                        online = obj_extraobj.getBoolean("online");
                        Log2.e(getClass(), "online=" + online);

                        // 每5秒，或者手动触发刷新时，更新刷新时间
                        currentTime = System.currentTimeMillis();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                handler.sendEmptyMessage(REQUEST_LOADFAIL);
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled the timer; a new one ticks again while the screen shows.
        timer = new Timer(true);
        // A new TimerTask is needed because a java.util.TimerTask that has been scheduled can't be
        // scheduled again.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(REQUEST_SUCCESS);
            }
        }, 5000, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled java.util.Timer accepts no further tasks, which is why onRestart builds a
        // fresh one.
        timer.cancel();
    }

}
