/*
 * Keeps network work off the UI thread. A worker thread runs both requests in turn and then posts
 * initPager, so the pager is built on the main thread only after the city list is in MyApplication
 * and the unread count is in its static fields. Tab taps and page swipes both end in
 * selectIndicator, which keeps the three indicator colours in step with the visible page.
 */
package com.seldatix.busdock2c;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.City;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpUtil;
import com.seldatix.busdock2c.ui.BuyFragment;
import com.seldatix.busdock2c.ui.MeFragment;
import com.seldatix.busdock2c.ui.ride;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：购票、乘车、我 三个标签页。先读城市列表和未读消息数，再建标签页；
 * 额外参数 page 打开对应的标签页。
 */
public class Host extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private TextView[] indicators;
	private MyApplication mApplication;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyActivityManager.getInstance().pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mApplication = (MyApplication) getApplication();
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		indicators = new TextView[] { (TextView) findViewById(R.id.id_indicator_one),
				(TextView) findViewById(R.id.id_indicator_two),
				(TextView) findViewById(R.id.id_indicator_three) };
		for (TextView indicator : indicators) {
			indicator.setOnClickListener(this);
		}
		new Thread() {
			@Override
			public void run() {
				loadCityList();
				loadMsgCount();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The requests can outlast the activity. If it is closing by then, no
						// pager or fragments are set up.
						if (!isFinishing()) {
							initPager();
						}
					}
				});
			}
		}.start();
	}

	private void initPager() {
		final Fragment[] tabs = { new BuyFragment(), new ride(), new MeFragment() };
		// 三页都保留，首页里的轮播图 fragment 不会被重复创建
		mViewPager.setOffscreenPageLimit(tabs.length - 1);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs[position];
			}

			@Override
			public int getCount() {
				return tabs.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}
		});
		int page = getIntent().getIntExtra("page", 0);
		// The page is shown without scroll animation. For page 0 the current item does not change,
		// so onPageSelected does not fire, and the next call sets the indicator instead.
		mViewPager.setCurrentItem(page, false);
		selectIndicator(page);
	}

	private void selectIndicator(int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setTextColor(getResources().getColor(
					i == position ? R.color.busdock_green_press : R.color.busdock_text_color));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < indicators.length; i++) {
			// The adapter is null until initPager has run, so taps during loading do nothing.
			if (v == indicators[i] && mViewPager.getAdapter() != null) {
				mViewPager.setCurrentItem(i, false);
			}
		}
	}

	/**
	 * Runs on the worker thread. On a null reply, a nonzero status or a JSON error, the list
	 * already in MyApplication is kept.
	 */
	private void loadCityList() {
		JSONObject result = HttpClientUtil.get(HttpUtil.CITY_LIST_URL);
		try {
			if (result != null && result.getInt("status") == 0) {
				List<City> cityList = JSON.parseArray(result.getJSONArray("extraobj").toString(),
						City.class);
				mApplication.setCityList(cityList);
			}
		} catch (JSONException e) {
			Log2.err(this, e);
		}
	}

	private void loadMsgCount() {
		// 未登录（退出登录后存的是 "0"）或没有答复时，没有未读消息
		MyApplication.myMsgCnt = 0;
		MyApplication.myMsgCntFlg = false;
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		String mobile = preferences.getString("mobile", "");
		if (mobile.equals("") || mobile.equals("0")
				|| preferences.getString("smscode", "").equals("")) {
			return;
		}
		// Only extraobj.cnt is read from the reply; the returned page of messages is not used
		// here.
		JSONObject result = HttpClientUtil.get(HttpUtil.MY_MSG_URL
				+ "?timefrom=0&timeto=0&currentpage=1&pagesize=10");
		try {
			if (result != null && result.getInt("status") == 0) {
				MyApplication.myMsgCnt = result.getJSONObject("extraobj").getInt("cnt");
				// For example, cnt 3 gives true and cnt 0 gives false.
				MyApplication.myMsgCntFlg = MyApplication.myMsgCnt > 0;
			}
		} catch (JSONException e) {
			Log2.err(this, e);
		}
	}
}
