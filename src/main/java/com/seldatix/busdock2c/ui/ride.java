/*
 * Shows the user's bought tickets as a pull-to-refresh list. onCreateView runs init, setAdapter
 * and refreshTask in that order, so the views, the adapter and the shake listener exist before the
 * first load. In refreshTask, the task's getList calls netData to create the two ride_net requests
 * and getData to turn their results into row maps. Its update then copies those rows into the
 * adapter's list. Row taps and share-widget clicks look up rn.rb.getExtraobj() by list position,
 * so the displayed rows must stay in the same order as that response, and rn must come from the
 * latest refresh.
 */
package com.seldatix.busdock2c.ui;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.ShareActivity;
import com.seldatix.busdock2c.adapter.MyTicketAdapter;
import com.seldatix.busdock2c.entity.ride_bean;
import com.seldatix.busdock2c.entity.ride_bean_list;
import com.seldatix.busdock2c.entity.ticket_bean;
import com.seldatix.busdock2c.network.ride_net;
import com.seldatix.busdock2c.ticket;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.ListItemClickHelp;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.SensorManagerHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 已购车票
 * 
 */
public class ride extends Fragment implements ListItemClickHelp, AbPullToRefreshView.OnHeaderRefreshListener {
	private View view;
	/**
	 * getData appends row maps here and getList returns this list. update then copies it into
	 * list, the list the adapter actually displays, and clears it afterwards.
	 */
	private List<Map<String, Object>> Newlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView = null;
	private MyTicketAdapter myTicketAdapter;
	private SharedPreferences preferences;
	public ride_bean rb = new ride_bean();
	public ride_bean rb1 = new ride_bean();
	private MyApplication mApplication;
	public ticket_bean tb = new ticket_bean();
	public List<ride_bean_list> tb_list = new ArrayList<ride_bean_list>();
	private SharedPreferences.Editor editor;
	private List<Map<String, Object>> locations = new ArrayList<Map<String, Object>>();
	private ArrayList<String> timeList = new ArrayList<String>();
	private List<Map<String, Object>> banciData_daigou = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> banciData_yigou = new ArrayList<Map<String, Object>>();
	private ImageView diy_share;
	/**
	 * Sent to ShareActivity under the extra key "SHARE_INFOTWO".
	 */
	private static int SHARE_INFO = 2;
	SimpleDateFormat format, format1;
	public JSONObject json_result;
	String gotime = null;
	private String showDialog;
	String arrivetime = null;
	CustomProgressDialog dialog;
	public ride_net rn, rn1;
	

	/**
	 * Message codes for handler: show and dismiss the progress dialog, toast the server's info
	 * text, or toast a generic error.
	 */
	private final static int START = 1000;
	private final static int OVER = 1001;
	private final static int SHOWDG = 1002;
	private final static int NETERR = 1003;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ride, container, false);
		init();
		setAdapter();
		refreshTask();
		// Only the header pull refreshes; load-more is turned off because each refresh fetches the
		// full list.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		/**
		 * 设置listview点击事件
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*
				 * 传递参数
				 */
				ride_bean_list rblist = new ride_bean_list();
				// position indexes extraobj directly, which works only because getData builds rows
				// in extraobj order. The fields are copied into a serializable ride_bean_list
				// passed to the ticket screen.
				rblist.setAcntid(rn.rb.getExtraobj().get(position).getAcntid());
				rblist.setBanciid(rn.rb.getExtraobj().get(position).getBanciid());
				rblist.setPoses(rn.rb.getExtraobj().get(position).getPoses());
				rblist.setNum(rn.rb.getExtraobj().get(position).getNum());
				rblist.setBanciid(rn.rb.getExtraobj().get(position).getBanciid());
				rblist.setDistance(rn.rb.getExtraobj().get(position).getDistance());
				rblist.setUsetime(rn.rb.getExtraobj().get(position).getUsetime());
				rblist.setBanciid(rn.rb.getExtraobj().get(position).getBanciid());
				rblist.setId(rn.rb.getExtraobj().get(position).getId());
				rblist.setBusid(rn.rb.getExtraobj().get(position).getBusid());
				Intent intent = new Intent();
				intent.setClass(getActivity(), ticket.class);
				// timediff is in milliseconds and integer division keeps whole minutes, e.g.
				// 5400000 / 1000 / 60 = 90.
				minute = rn.rb.getExtraobj().get(position).getTimediff() / 1000L / 60L;
				Bundle bundle = new Bundle();
				bundle.putSerializable("rblist", rblist);
				intent.putExtra("minute", minute);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Parses an "HH:mm" string with the default date fields, so "08:30" yields the millis of 08:30
	 * on 1 Jan 1970 in the default time zone. If parsing fails, the calendar keeps the current
	 * time and that is returned instead.
	 */
	public long dataTurntoLong(String date) {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
		}
		return c.getTime().getTime();

	}

	@SuppressLint("SimpleDateFormat")
	public void init() {
		// One progress dialog is shared by every shake refresh and is driven only through handler
		// messages.
		dialog = new CustomProgressDialog(getActivity(), "", R.anim.frame);
		format = new SimpleDateFormat("yyyy-MM-dd");
		format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView_ride);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView = (ListView) view.findViewById(R.id.mListView_ride);
		mApplication = (MyApplication) getActivity().getApplication();
		SensorManagerHelper sensorHelper = new SensorManagerHelper(
				getActivity());
		sensorHelper
				.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
					@Override
					public void onShake() {
						// refreshTask only starts the task, so OVER is queued right after START
						// and the dialog is dismissed without waiting for the load to finish.
						handler.sendEmptyMessage(START);
						refreshTask();
						Log2.e(getActivity(), "shake");
						handler.sendEmptyMessage(OVER);
					}
				});
	}

	/**
	 * Needs netData to have run first. If either response has no extraobj, its info text is
	 * toasted and the method returns before the application's lists are touched, so the refresh
	 * produces no rows.
	 */
	public void getData() {
		if (rn.rb.getExtraobj() == null) {
			Log2.e(ride.class, "对象为空");
			showDialog = rn.rb.getInfo();
			Log2.e(ride.class, showDialog);
			handler.sendEmptyMessage(SHOWDG);
			return;
		}
		if (rn1.rb.getExtraobj() == null) {
			Log2.e(ride.class, "对象为空");
			showDialog = rn1.rb.getInfo();
			Log2.e(ride.class, showDialog);
			handler.sendEmptyMessage(SHOWDG);
			return;
		}
		int i;
		// Each refresh rebuilds the application's bought and ordered runs.
		banciData_daigou.clear();
		banciData_yigou.clear();
		for (i = 0; i < rn.rb.getExtraobj().size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			Map<String, Object> item3 = new HashMap<String, Object>();
			Log2.e(ride.class, rn.rb.getExtraobj().get(i)
					.getState()
					+ "");
			// Start and end names come from the first and last entry of poses, so a ticket with a
			// single pos shows the same site twice.
			item.put("ride_tv_start", rn.rb.getExtraobj().get(i).getPoses().get(0).getSitename());
			item.put("ride_tv_end", rn.rb.getExtraobj().get(i).getPoses().get(rn.rb.getExtraobj().get(i).getPoses().size() - 1).getSitename());
			// The price is divided by 100.0 before display, e.g. 350 becomes "3.5元".
			item.put("ride_tv_monery", rn.rb.getExtraobj().get(i).getTpricebuy() / 100.0 + "元");
			item.put("ride_tv_linetime", (rn.rb.getExtraobj().get(i).getTimediff() / 1000) / 60 + "分钟");
			item.put("ride_tv_ordertime", format.format(new Date(rn.rb.getExtraobj().get(i).getUsetime())));
			item.put("ride_tv_long", rn.rb.getExtraobj().get(i).getDistance() + "公里");
			// Keeps the first five characters of the first pos's time, e.g. "08:30:00" becomes
			// "08:30". This throws if the string is shorter than five characters.
			item.put("ride_time", rn.rb.getExtraobj().get(i).getPoses().get(0).getPostime().substring(0,5));
			item.put("ride_num", rn.rb.getExtraobj().get(i).getNum());
			item.put("ride_acntid", rn.rb.getExtraobj().get(i).getAcntid());
			item.put("ride_usetime", rn.rb.getExtraobj().get(i).getUsetime());
			Newlist.add(item);
			// Banci id and use-time pairs from the state=1 response go to the yigou list, while
			// the state=0 pairs below go to the daigou list.
			item3.put("banciid", rn.rb.getExtraobj().get(i).getBanciid());
			item3.put("usetime", rn.rb.getExtraobj().get(i).getUsetime());
			banciData_yigou.add(item3);
		}
		
		for (i = 0; i < rn1.rb.getExtraobj().size(); i++) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("banciid", rn1.rb.getExtraobj().get(i).getBanciid());
			item2.put("usetime", rn1.rb.getExtraobj().get(i).getUsetime());
			banciData_daigou.add(item2);
		}
		// Both lists are handed to MyApplication, where other screens can read them after each
		// successful refresh.
		mApplication.setBanciData_daigou(banciData_daigou);

		mApplication.setBanciData_yigou(banciData_yigou);
	}

	public void setAdapter() {
		// Keys and view ids pair up by index, e.g. "ride_time" fills R.id.ride_time. Passing this
		// as ListItemClickHelp routes widget clicks inside a row to onClick.
		myTicketAdapter = new MyTicketAdapter(getActivity(), list,
				R.layout.ride_item,
				new String[] { "ride_time", "ride_tv_start", "ride_tv_end",
						"ride_tv_monery", "ride_tv_linetime", "ride_tv_long",
						"ride_tv_ordertime" }, new int[] { R.id.ride_time,
						R.id.ride_tv_start, R.id.ride_tv_end,
						R.id.ride_tv_monery, R.id.ride_tv_linetime,
						R.id.ride_tv_long, R.id.ride_tv_ordertime }, this);
		mListView.setAdapter(myTicketAdapter);
	}

	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem mItem = new AbTaskItem();
		mItem.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				// netData and getData run inside the task, and the returned Newlist is what update
				// receives.
				netData();
				getData();
				return Newlist;
			}

			@Override
			public void update(List<?> data) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> newList1 = (List<Map<String, Object>>) data;
				// list is cleared even when no rows come back, but the adapter is notified only
				// when there are rows. newList1 is Newlist itself, so clearing it after copying
				// empties it for the next refresh.
				list.clear();
				
				if (newList1 != null && newList1.size() > 0) {
					list.addAll(newList1);
					myTicketAdapter.notifyDataSetChanged();
					newList1.clear();
				}
				// Runs on every update so the pull header never stays in its refreshing state.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(mItem);
	}

	public void netData() {
		@SuppressWarnings("unused")
		long lasttime;
		// Each refresh stores the current time under "lasttime" in the private "ticket"
		// preferences. Both request URLs still pass time=0.
		preferences = getActivity().getSharedPreferences("ticket",
				getActivity().MODE_PRIVATE);
		lasttime = preferences.getLong("lasttime", 0);
		// rn1 asks for state=0 tickets, which feed only the daigou list. rn asks for state=1
		// tickets, which feed the displayed rows, the yigou list and both click handlers.
		rn1 = new ride_net(
				"https://b2c.transit.example/a/ticket/allofmyticket?state=0"
						+ "&time=0", getActivity());
		rn = new ride_net(
				"https://b2c.transit.example/a/ticket/allofmyticket?state=1"
						+ "&time=0", getActivity());
		editor = preferences.edit();
		editor.putLong("lasttime", System.currentTimeMillis());
		editor.commit();
		if (rn == null) {
			Log2.e(ride.class,"rn == null" );
		} else if (rn1 == null) {
			Log2.e(ride.class,"rn1 == null" );
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		refreshTask();
	}

	/**
	 * Created in a field initializer, so it handles messages on the thread that constructs the
	 * fragment. The shake callback posts to it rather than touching the dialog directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				dialog.show();
				break;
			case OVER:
				dialog.dismiss();
				break;
			case SHOWDG:
				AbToastUtil.showToast(getActivity(), showDialog);
				break;
			case NETERR:
				AbToastUtil.showToast(getActivity(), "未知错误");
				break;

			}
		}
	};
	double distance;
	String endPlace, startPlace, numberPlate;
	long minute;

	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.diy_share:
			Intent intent = new Intent(getActivity(), ShareActivity.class);

			intent.putExtra("start", rn.rb.getExtraobj()
					.get(position).getPoses().get(0).getSitename());
			intent.putExtra("end", rn.rb.getExtraobj()
					.get(position).getPoses()
					.get(rn.rb.getExtraobj().get(position).getPoses()
							.size() - 1).getSitename());
			// linetime is sent as raw milliseconds, unlike the minutes shown in the row.
			intent.putExtra("linetime",
					rn.rb.getExtraobj().get(position)
							.getTimediff()
							+ "");
			intent.putExtra("ordertime", format.format(new Date(
					rn.rb.getExtraobj().get(position).getUsetime())));
			intent.putExtra("longtv",
					rn.rb.getExtraobj().get(position).getDistance()
							+ "");
			intent.putExtra("money",
					rn.rb.getExtraobj().get(position).getTpricebuy()
							+ "");
			intent.putExtra("starttime",
					rn.rb.getExtraobj().get(position).getPoses().get(0).getPostime());
			// The coordinates of the first two poses are sent, so this needs at least two poses or
			// get(1) throws.
			intent.putExtra("lant",
					rn.rb.getExtraobj().get(position).getPoses()
							.get(0).getLant()
							+ "");
			intent.putExtra("logt",
					rn.rb.getExtraobj().get(position).getPoses()
							.get(0).getLogt()
							+ "");
			intent.putExtra("lant2",
					rn.rb.getExtraobj().get(position).getPoses()
							.get(1).getLant()
							+ "");
			intent.putExtra("logt2",
					rn.rb.getExtraobj().get(position).getPoses()
							.get(1).getLogt()
							+ "");
			intent.putExtra("lineid",
					rn.rb.getExtraobj().get(position).getPoses()
							.get(0).getLineid()
							+ "");
			intent.putExtra("banciid",
					rn.rb.getExtraobj().get(position).getBanciid()
							+ "");
			// The receiver gets cnt and then one extra per stop, named place0 through
			// place(cnt-1). For example, three poses give place0, place1 and place2.
			int cnt = rn.rb.getExtraobj().get(position).getPoses().size();
			intent.putExtra("cnt", cnt);
			for (int i = 0; i < cnt; i++) {

				String name = "place" + i;
				String place = rn.rb.getExtraobj().get(position)
						.getPoses().get(i).getSitename();

				intent.putExtra(name, place);
			}
			intent.putExtra("SHARE_INFOTWO", SHARE_INFO);
			startActivity(intent);
			break;
		}
	}
}
