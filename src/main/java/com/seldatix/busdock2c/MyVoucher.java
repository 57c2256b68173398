/*
 * Shows the user's vouchers on two swipeable pages, one for vouchers in use and one for voucher
 * history. Each page has a header tab with an underline and a text colour. onCreate registers the
 * activity with the shared activity manager and calls initView. initView finds the views and calls
 * initData to build the two fragments and their adapter, then attaches the pager. Tab clicks move
 * the pager, and swipes restyle the tabs, so the header and the page stay in step in both
 * directions.
 */
package com.seldatix.busdock2c;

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
import com.seldatix.busdock2c.ui.VoucherHistoryFragment;
import com.seldatix.busdock2c.ui.VoucherInUseFragment;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MyVoucher extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private TextView tv_go_text;
	private TextView tv_back_text;
	private View tv_go_route;
	private View tv_back_route;
	private TextView tv_title;
	private TextView line_1;
	private TextView line_2;
	private RelativeLayout iv_back;
	private ViewPager viewPager;
	/**
	 * Page order is fixed here: index 0 is the in-use fragment and index 1 is the history
	 * fragment. The tab ids in onClick and the position check in onPageSelected depend on this
	 * order.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	MyActivityManager mam = MyActivityManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is pushed onto the singleton activity stack before super.onCreate, so it is
		// tracked even while the base class is still setting up.
		mam.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_myvoucher);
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
		tv_title.setText("我的代金券");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.query_viewpager);
		// initData must run before setAdapter, because mAdapter stays null until initData assigns
		// it.
		initData();
		viewPager.setAdapter(mAdapter);
		// With a limit of 1 and only two pages, both fragments stay alive whichever page is
		// showing.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
	}

	public void initData() {
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				VoucherInUseFragment voucherInuse = new VoucherInUseFragment();
				mTabs.add(voucherInuse);
			} else {
				VoucherHistoryFragment voucherHistory = new VoucherHistoryFragment();
				mTabs.add(voucherHistory);
			}
		}
		// getCount follows mTabs.size(), which is 2 here. getItem returns the stored instances, so
		// the pager never creates new fragments.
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
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_go_route:
			// The selected tab shows its underline, the other tab's underline is hidden but still
			// takes space, and the two text colours are swapped. setCurrentItem then moves the
			// pager, and when the page changes, onPageSelected applies the same styling again.
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			tv_go_text
					.setTextColor(Color.parseColor("#15ab8f"));
			tv_back_text.setTextColor(Color.parseColor("#4c4c4c"));
			viewPager.setCurrentItem(0);
			break;

		case R.id.tv_back_route:
			line_2.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.INVISIBLE);
			tv_back_text
					.setTextColor(Color.parseColor("#15ab8f"));
			tv_go_text.setTextColor(Color.parseColor("#4c4c4c"));
			viewPager.setCurrentItem(1);

			break;

		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {

		// Any position other than 0 is treated as the history tab.
		if (position == 0) {
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			tv_go_text
					.setTextColor(Color.parseColor("#15ab8f"));
			tv_back_text.setTextColor(Color.parseColor("#4c4c4c"));

		} else {
			line_2.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.INVISIBLE);
			tv_back_text
					.setTextColor(Color.parseColor("#15ab8f"));
			tv_go_text.setTextColor(Color.parseColor("#4c4c4c"));
		}
	}

}
