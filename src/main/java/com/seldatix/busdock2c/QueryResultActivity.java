/*
 * Shows the results of a route search on two swipeable pages, one for open lines and one for lines
 * not yet opened. The header tabs are kept in step with the pager through click and page-change
 * callbacks. onCreate takes the start and destination coordinates from the application object,
 * loads the HTTP client defaults, and runs queryOpenRoute before initView. That order matters
 * because queryOpenRoute stores the parsed lines in banciList and sets the result code in choise.
 * initView then checks that code and opens the second page when the search found no open lines.
 * The start button opens StartRouteActivity and finishes this screen.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.ui.OpenFragment;
import com.seldatix.busdock2c.ui.UnOpenFragment;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView tv_go_text;
	private TextView tv_back_text;
	private View tv_go_route;
	private View tv_back_route;
	private TextView tv_title;
	private TextView line_1;
	private TextView line_2;
	private RelativeLayout iv_back;
	private ViewPager viewPager;
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private TextView btn_start;
	MyActivityManager mam = MyActivityManager.getInstance();
	private List<BanCi> banciList = new ArrayList<>();
	/**
	 * Starts at -1 before the query runs. queryOpenRoute sets 0 for no connection, 1 when lines
	 * are found, 2 for an empty list, and 3 for a network or parse error.
	 */
	private int choise = -1;
	/**
	 * The four coordinates stay 0 when the application has no start point.
	 */
	float startlant;
	float startlogt;
	float endlant;
	float endlogt;
	private MyApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mam.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_queryresult);
		mApplication = (MyApplication) this.getApplication();
		// Only the start point is checked for null, so a destination must be set whenever a start
		// point is.
		if (mApplication.getStartPlacePoint() != null) {
			startlant = (float) mApplication.getStartPlacePoint()
					.getLatitude();
			startlogt = (float) mApplication.getStartPlacePoint()
					.getLongitude();
			endlant = (float) mApplication.getDestinationPoint()
					.getLatitude();
			endlogt = (float) mApplication.getDestinationPoint()
					.getLongitude();
		}
		HttpClientUtil.loadDefault();
		// queryOpenRoute must run before initView, because initView reads the choise value it
		// sets.
		queryOpenRoute();
		initView();
	}

	public void initView() {
		tv_go_text = (TextView) findViewById(R.id.tv_go_text);
		tv_back_text = (TextView) findViewById(R.id.tv_back_text);
		tv_go_route = findViewById(R.id.tv_go_route);
		tv_go_route.setOnClickListener(this);
		tv_back_route = findViewById(R.id.tv_back_route);
		tv_back_route.setOnClickListener(this);
		line_1 = (TextView) findViewById(R.id.query_line_1);
		line_2 = (TextView) findViewById(R.id.query_line_2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索结果");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.query_viewpager);
		initData();
		viewPager.setAdapter(mAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		btn_start = (TextView) findViewById(R.id.query_btn_start);
		btn_start.setOnClickListener(this);

		Log2.e(QueryResultActivity.this, "choise=" + choise);
		// A result of 2, meaning no open lines, shows the unopened-lines page first.
		if (choise == 2) {
			viewPager.setCurrentItem(1);
		}

	}

	public void initData() {
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				OpenFragment open = new OpenFragment();
				mTabs.add(open);
			} else {
				UnOpenFragment unOpen = new UnOpenFragment();
				mTabs.add(unOpen);
			}
		}
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClick(View v) {
		// These layout params are rebuilt on every click. lp uses a height of twice the dpi
		// factor, rounded by adding 0.5, so a factor of 1.5 gives 3. lp1 uses a height of one dpi
		// factor, truncated. Both are aligned to the parent's bottom.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (mApplication
						.getDpi() * 2 + 0.5f));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (1 * mApplication.getDpi()));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_go_route:
			// The chosen tab shows its underline and the selected text colour, and the other tab
			// is dimmed. onPageSelected repeats this when the page changes.
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			tv_go_text.setTextColor(Color.parseColor("#15ab8f"));
			tv_back_text.setTextColor(Color.parseColor("#4c4c4c"));
			viewPager.setCurrentItem(0);
			break;

		case R.id.tv_back_route:
			line_2.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.INVISIBLE);
			tv_back_text.setTextColor(Color.parseColor("#15ab8f"));
			tv_go_text.setTextColor(Color.parseColor("#4c4c4c"));
			viewPager.setCurrentItem(1);

			break;
		// The screen passes isClear false and activity true to StartRouteActivity, then finishes
		// so this screen is removed from the back stack.
		case R.id.query_btn_start:
			Intent intent = new Intent(QueryResultActivity.this,
					StartRouteActivity.class);
			intent.putExtra("isClear", false);
			intent.putExtra("activity", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 styles the second tab as selected.
		if (position == 0) {
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			tv_go_text.setTextColor(Color.parseColor("#15ab8f"));
			tv_back_text.setTextColor(Color.parseColor("#4c4c4c"));
		} else {
			line_2.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.INVISIBLE);
			tv_back_text.setTextColor(Color.parseColor("#15ab8f"));
			tv_go_text.setTextColor(Color.parseColor("#4c4c4c"));
		}
	}

	// 搜索路线
	public void queryOpenRoute() {

		Log2.e(QueryResultActivity.this, "chois=" + choise);
		if (!HttpGetDataUtil.isConnectivity(this)) {
			choise = 0;
		}

		// The city id goes in the path, the start point is sent as lant1/logt1 and the end point
		// as lant2/logt2. The values are floats, so they use Java's float-to-text form.
		String objinfo = "https://api.transit.example/a/line/pub/"
				+ mApplication.getCityId() + "/q?lant1=" + startlant
				+ "&logt1=" + startlogt + "&lant2=" + endlant + "&logt2="
				+ endlogt;

		JSONObject json = HttpClientUtil.get(objinfo);
		if (json != null) {
			Log2.e(QueryResultActivity.this, json.toString());

			try {
				// On status 0, fastjson parses extraobj.banciList into BanCi objects. A non-zero
				// status leaves choise as it was.
				if (json.getInt("status") == 0) {
					String array = json.getJSONObject("extraobj").getJSONArray(
							"banciList").toString();

					banciList = JSON.parseArray(array, BanCi.class);

					if (banciList.size() > 0) {
						choise = 1;// 有线路
					} else {
						choise = 2;// 没有开通的线路
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key or a wrong type in the response sets choise to 3, the same code as
				// a null response.
				choise = 3;// 数据解析错误
			}

		} else {
			choise = 3;// 网络错误
		}
	}

}
