/*
 * Shows the user's messages as a paged list that can be refreshed, extended and pruned. Pull-down
 * runs reflashList and pull-up runs addList. Each starts an AbTask whose getList, on a worker
 * thread, calls getData to fetch one page into msgBean and then setData to turn its entries into
 * row maps in Newlist. The task's update step then copies those rows into list, the map list that
 * MyMsgAdapter draws, and clears Newlist so the next load starts empty. The del text view and a
 * long press set the static flags that drive mark-and-delete mode.
 */
package com.seldatix.busdock2c;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.adapter.MyMsgAdapter;
import com.seldatix.busdock2c.entity.msg;
import com.seldatix.busdock2c.entity.myMsgBean;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class myMsg extends BaseActivity
		implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView mListView = null;
	SimpleDateFormat format;
	ImageView iv_back;
	private View view;
	public AbPullToRefreshView mAbPullToRefreshView;
	LayoutInflater inflater;
	/**
	 * Static, so these mode flags outlive one instance of this screen: delete says whether the
	 * next del tap removes rows, ge says a long press started delete mode, and flag is set by
	 * every delete action.
	 */
	public static boolean flag = false;
	public static boolean delete = false;
	public static boolean ge = false;
	TextView del;
	JSONObject response;
	myMsgBean msgBean;
	/**
	 * Backing rows for the adapter; each map holds index, msg_tv_title, msg_iv_title, msg_tv_time,
	 * msg_tv_beg and msg_ckbox.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	MyMsgAdapter mymsgadapter;
	Vibrator vibrator;
	ArrayList arr;
	int code =0;
	/**
	 * Worker-side buffer that setData fills and update empties after copying it into list.
	 */
	private List<Map<String, Object>> Newlist = new ArrayList<Map<String, Object>>();
	//用于判断活动跳转 定义活动itemkey 1 路线购票  2路线详情 3班车详情
	 
	private List<Map<String, String>> activityItemList = new ArrayList<Map<String, String>>();

	/**
	 * The first four strings are the index values that the item click handler compares against.
	 * currentPage is passed as the page size in every request and is computed once, when this
	 * class is first initialized, as the smaller of MyApplication.myMsgCnt and 10: a count of 4
	 * gives 4, a count of 25 gives 10.
	 */
	static class constant {
		static final String StartRouteMapActivity = "2";

		static final String SignUpActivity = "1";

		static final String lineDtail = "3";

		static final String ride = "4";

		// status
		static final int SUCSSESS = 0;
		static final int FAIL = 1;

		// paging
		static int currentPage = MyApplication.myMsgCnt < 10 ? MyApplication.myMsgCnt : 10;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run first, because it sets the layout and creates mListView, del and the
		// adapter that listener and reflashList use.
		init();
		listener();
		reflashList();

	}

	public void listener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log2.e(myMsg.this, "position=" + position);
				Log2.e(myMsg.this, "id=" + id);
				if (activityItemList == null) {
					Log2.e(myMsg.this, "我的消息数据为空 ;");
				} else {
					
					// setData sets index from the message type, and a type outside 1 to 6 leaves
					// it absent, giving null here. Type 2 stores "0", which matches no case below,
					// so such a row shows no toast.
					String flag = (String) list.get(position).get("index");
					if(flag == null){
						Log2.e(myMsg.this, "我的消息数据为空,返回值为空");
					}else{
						Log2.e(myMsg.this, "flag=" + flag);
						switch (flag) {
						case constant.SignUpActivity:
							AbToastUtil.showToast(myMsg.this, "路线购票");
							break;
						case constant.StartRouteMapActivity:

							AbToastUtil.showToast(myMsg.this, "路线详情");
							break;
						case constant.lineDtail:

							AbToastUtil.showToast(myMsg.this, "班车详情");
							break;
						case constant.ride:
							AbToastUtil.showToast(myMsg.this, "出行界面");
							break;
						default:
							break;

						}
					}
					
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap marks every row and arms deletion; the second tap removes rows and
				// leaves delete mode.
				if (!delete) {
					flag = true;
					for (int i = 0; i < list.size(); i++) {
						list.get(i).put("msg_ckbox", "true");
					}
					mymsgadapter.notifyDataSetChanged();
					del.setText("删除  ");
					delete = true;
				} else {
					flag = true;
					// After a long press only rows whose msg_ckbox is "true" are dropped;
					// otherwise every row is cleared. Removal goes through the iterator so the
					// list is not changed under the loop.
					if (ge) {
						for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
							// setData always stores "false" here, so the lookup is non-null for
							// loaded rows.
							if (iterator.next().get("msg_ckbox").equals("true")) {
								iterator.remove();
							}
						}
					} else {
						list.clear();
					}
					mymsgadapter.notifyDataSetChanged();
					del.setText("");
					delete = false;
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				flag = true;
				delete = true;
				mymsgadapter.notifyDataSetChanged();
				del.setText("删除  ");
				ge = true;
				// Returning false leaves the long press unconsumed.
				return false;

			}

		});

		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					Log2.e(myMsg.this, "Y=" + event.getY() + " X=" + event.getX());
					break;
				}
				// Returning false lets the ListView still handle scrolling; this listener only
				// logs moves.
				return false;
			}
		});

	}

	public void init() {
		MyActivityManager.getInstance().pushOneActivity(this);

		setAbContentView(R.layout.mymsg);
		iv_back = (ImageView) findViewById(R.id.msg_iv_back);
		del = (TextView) findViewById(R.id.textView2);
		// Message times show hour and minute only, for example 14:05.
		format = new SimpleDateFormat("HH:mm");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_msg);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		setListView();
	}

	public void setListView() {
		mListView = (ListView) findViewById(R.id.mListView_msg);
		mymsgadapter = new MyMsgAdapter(list, this);
		mListView.setAdapter(mymsgadapter);
		Log2.e(this, mListView.getAdapter().getClass().getName());
	}

	// 向界面添加数据
	public void setData() {
		if(msgBean.getExtraobj() == null){
			Log2.e(this, "msg为空");
		}else{
			// Each server entry becomes one row map, and its type sets index: 1 gives "1", 3 gives
			// "3", 4 and 5 give "2", 6 gives "4".
			for (int i = 0; i < msgBean.getExtraobj().getLst().size(); i++) {
			
				Map<String, String> activityItem = new HashMap<String, String>();
				int tag = msgBean.getExtraobj().getLst().get(i).getType();
				Map<String, Object> item = new HashMap<String, Object>();
				switch (tag) {
				case 1:
					item.put("index", "1");
					Log2.e(this, "type = " + tag);
					break;
				case 2:
					Log2.e(this, "type = " + tag);
					item.put("index", "0");
					break;
				case 3:
					Log2.e(this, "type = " + tag);
					item.put("index", "3");
					break;
				case 4:
					Log2.e(this, "type = " + tag);
					item.put("index", "2");
					break;
				case 5:
					Log2.e(this, "type = " + tag);
					item.put("index", "2");
					break;
				case 6:// 进入出行界面
					Log2.e(this, "type = " + tag);

					item.put("index", "4");

					break;
				default:
					break;
				}
				activityItemList.add(activityItem);
				
				item.put("msg_tv_title", msgBean.getExtraobj().getLst().get(i).getTitle());
				item.put("msg_iv_title", R.drawable.msg);
				// Date reads getCtime as milliseconds since the epoch.
				item.put("msg_tv_time", format.format(new Date(msgBean.getExtraobj().getLst().get(i).getCtime())));
				item.put("msg_tv_beg", msgBean.getExtraobj().getLst().get(i).getSubtitle());
				// Rows start unmarked; the del handler turns this to "true".
				item.put("msg_ckbox", "false");
				Newlist.add(item);
			
			}
		}
		
	}

	// 访问数据
	public int getData(int currentPage, int pageSize, long timeFrom, long timeTo) {
		// Reset before the request, so a failed call leaves an empty bean instead of the previous
		// page.
		msgBean = new myMsgBean();
		// Both branches query the same endpoint with the page and size; the second also sends
		// timefrom and timeto. Callers here pass 0 and 0, which takes the second branch.
		if (timeFrom != 0 && timeTo != 0)

			response = HttpClientUtil.get(
					"https://api.shuttle.example/a/u/message/query?" + "currentpage=" + currentPage + "+&pagesize=" + pageSize,
					this);
		else {
			response = HttpClientUtil
					.get("https://api.shuttle.example/a/u/message/query?" + "timefrom=" + timeFrom + "&timeto=" + timeTo
							+ "&currentpage=" + currentPage + "&pagesize=" + pageSize, this);

		}

		// A null response is the only failure signal; otherwise the parsed bean replaces msgBean
		// and SUCSSESS is returned.
		if (response != null) {// 服务器请求成功
			Log2.e(this, "rev=" + response.toString());
			msgBean = JSON.parseObject(response.toString(), myMsgBean.class);

			Log2.e(this, msgBean.getInfo());
			return constant.SUCSSESS;

		} else {
			Log2.e(this, "服务器被外星人劫持");
			return constant.FAIL;

		}
	}

	public void addList(final int more) { // 底部加载更多数据
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem mItem = new AbTaskItem();

		mItem.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() { // 自定义方法，在新线程中运行，这里需要返回一个list，用以更新界面。
				getData(more, constant.currentPage, 0, 0);
				setData();
				// Newlist is returned by reference, so clearing newList in update empties this
				// same buffer.
				return Newlist;
			}

			@Override
			public void update(List<?> data) {

				List<Map<String, Object>> newList = (List<Map<String, Object>>) data;
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					mymsgadapter.notifyDataSetChanged();
					newList.clear();
				}
				// Stops the footer spinner whether or not rows arrived.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(mItem); // 异步
	}

	public void reflashList() { // 刷新数据，更新list和界面。
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem mItem = new AbTaskItem();
		mItem.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() { // 自定义方法，在新线程中运行，这里需要返回一个list，用以更新界面。
				// On failure null is returned, and update still clears the list.
				if (getData(1, constant.currentPage, 0, 0) == constant.FAIL)// 服务器请求失败
					return null;
				setData();
				return Newlist;
			}

			@Override
			public void update(List<?> data) {
				List<Map<String, Object>> newList = (List<Map<String, Object>>) data;
				// A refresh replaces the rows instead of appending, so only page 1 remains.
				list.clear();
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					newList.clear();
				}
				// Also when nothing came back: the list was cleared above.
				mymsgadapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish(); // 一定要调用这个消除顶部下拉等待条
			}
		});
		mAbTask.execute(mItem);// 异步

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		// A refresh also resets del to its idle label and leaves delete mode.
		reflashList();
		del.setText("全部  ");
		delete = false;

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		try {
			if (msgBean == null) {
				mAbPullToRefreshView.onFooterLoadFinish();
			} else {
				// The next page loads while fewer messages have been paged than the server count:
				// page 1 of size 10 with cnt 25 gives 10 - 25 < 0, so page 2 is requested; at page
				// 3, 30 - 25 = 5, so the no-more toast shows.
				if ((msgBean.getExtraobj().getPage().getCurrentPage() * msgBean.getExtraobj().getPage().getPageSize())
						- msgBean.getExtraobj().getCnt() < 0) {
					addList(msgBean.getExtraobj().getPage().getCurrentPage() + 1);
				} else {
					AbToastUtil.showToast(myMsg.this, "没有更多的消息");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				del.setText("全部  ");
				delete = false;
			}
		} catch (Exception e) {
			// Any exception, e.g. a missing extraobj, is logged and the footer spinner stopped.
			Log2.e(this, e.getMessage());
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
}
