/*
 * Two-page screen whose tabs and lines arrays run parallel to the pages at index 0 and 1. A tab
 * tap moves the pager, and each page change runs select, which recolours the tab and shows the
 * underline for one index. The start button opens StartRouteActivity and closes this screen.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.seldatix.busdock2c.ui.LaunchFragment;
import com.seldatix.busdock2c.ui.SignUpFragment;
import com.seldatix.busdock2c.util.MyActivityManager;

/**
 * 我的定制：我发起的、我报名的两页；刚发起线路（launch）时打开我发起的，否则打开我报名的
 */
public class MyCustom extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView[] tabs;
	private View[] lines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyActivityManager.getInstance().pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycustom);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_go_text),
				(TextView) findViewById(R.id.tv_back_text) };
		lines = new View[] { findViewById(R.id.query_line_1), findViewById(R.id.query_line_2) };
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的定制");
		findViewById(R.id.custom_btn_start).setOnClickListener(this);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		final Fragment[] pages = { new LaunchFragment(), new SignUpFragment() };
		viewPager = (ViewPager) findViewById(R.id.query_viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		int page = getIntent().getBooleanExtra("launch", false) ? 0 : 1;
		// For page 0 the current item is already 0, so onPageSelected does not fire. select is
		// called directly so the tabs are styled in either case.
		viewPager.setCurrentItem(page);
		select(page);
	}

	private void select(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == position ? R.color.busdock_green_press : R.color.busdock_text_color));
			// INVISIBLE keeps the underline's space, so the tab row does not shift between pages.
			lines[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tabs[0]) {
			viewPager.setCurrentItem(0);
		} else if (v == tabs[1]) {
			viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.custom_btn_start) {
			startActivity(new Intent(this, StartRouteActivity.class));
			finish();
		} else {
			// Only the back arrow reaches this branch, as it is the one other view given this
			// listener.
			finish();
		}
	}
}
