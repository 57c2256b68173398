/*
 * Shows three inflated intro pages in a ViewPager. A tap on iv_start_weibo in the third page
 * starts Host and finishes this screen, so Back does not return to it. The pages are inflated once
 * and kept in an array, and the inline adapter adds and removes those same View objects rather
 * than creating new ones.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seldatix.busdock2c.util.MyActivityManager;

/**
 * 首次启动的引导页，最后一页的按钮进入主界面
 */
public class guide extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with MyActivityManager so that finishAllActivity can close this screen along
		// with the others.
		MyActivityManager.getInstance().pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		final View[] pages = { mInflater.inflate(R.layout.what_new_one, null),
				mInflater.inflate(R.layout.what_new_two, null),
				mInflater.inflate(R.layout.what_new_three, null) };
		pages[2].findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(guide.this, Host.class));
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check is
				// enough to match a view with its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
