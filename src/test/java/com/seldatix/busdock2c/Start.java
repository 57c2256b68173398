package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (mvn -q test -Dtest=Start): the backend replacement, then the app from its
 * launcher as on a first launch, through the guide to Host; prints what Host's tabs show.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement at " + backend.url());
		splash splash = Robolectric.buildActivity(splash.class).setup().get();
		idle(3000);
		guide guide = follow(splash, guide.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		guide.getWindow().getDecorView().findViewById(R.id.iv_start_weibo).performClick();
		Host host = follow(guide, Host.class);
		ViewPager pager = (ViewPager) host.findViewById(R.id.id_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		String[] names = { "购票", "乘车", "我" };
		for (int i = 0; i < 3; i++) {
			StringBuilder texts = new StringBuilder();
			collect(StartTest.tab(host, i).getView(), texts);
			System.out.println("Host tab " + (i + 1) + " (" + names[i] + "):" + texts);
		}
	}
}
