/*
 * Two-page order screen whose tab text and underline arrays are parallel to the pages. A page
 * change or a tab tap runs select, which recolours the tabs and shows one underline; the back
 * arrow closes the screen.
 */
package com.seldatix.busdock2c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.seldatix.busdock2c.ui.PaiedFragment;
import com.seldatix.busdock2c.ui.WaitPayFragment;
import com.seldatix.busdock2c.util.MyActivityManager;

/**
 * 我的订单：待支付、已支付两页；额外参数 refundpage 为 1 时打开已支付
 */
public class MyOrder extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView[] tabs;
	private View[] lines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyActivityManager.getInstance().pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_waitpay),
				(TextView) findViewById(R.id.tv_paied) };
		lines = new View[] { findViewById(R.id.iv_bottom_line1), findViewById(R.id.iv_bottom_line2) };
		findViewById(R.id.im_myorder_back).setOnClickListener(this);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		final Fragment[] pages = { new WaitPayFragment(), new PaiedFragment() };
		viewPager = (ViewPager) findViewById(R.id.fragment_container);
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
		// Only the value 1 opens the paid page; 0, 2 or a missing extra all give page 0.
		int page = getIntent().getIntExtra("refundpage", 0) == 1 ? 1 : 0;
		viewPager.setCurrentItem(page);
		// Needed for page 0, where the current item does not change and onPageSelected does not
		// fire.
		select(page);
	}

	private void select(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == position ? R.color.busdock_green_press : R.color.busdock_text_color));
			// Unselected underlines turn INVISIBLE and keep their space.
			lines[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tabs[0]) {
			viewPager.setCurrentItem(0);
		} else if (v == tabs[1]) {
			viewPager.setCurrentItem(1);
		} else {
			// Reached only by the back arrow, the third view given this listener.
			finish();
		}
	}
}
