/*
 * Tests the launch flow: splash to the guide on a first launch, or splash straight to Host once
 * "isFirstIn" is false. It then checks Host's three tabs, the Me tab's name and message badge, and
 * the same launch after logout or with the server down. idle(3000) moves the clock past the splash
 * before follow takes the activity that splash starts.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;
import com.seldatix.busdock2c.ui.BuyFragment;
import com.seldatix.busdock2c.ui.MeFragment;
import com.seldatix.busdock2c.ui.ride;

/** J1: splash, the guide on the first launch, the silent login on later ones, and Host's tabs. */
public class StartTest extends AppTest {

	/**
	 * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
	 * finds the tab's fragment without reaching into the adapter.
	 */
	static Fragment tab(Host host, int position) {
		return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position);
	}

	@Test
	public void firstLaunchShowsGuideWhoseLastButtonOpensHost() throws Exception {
		splash splash = Robolectric.buildActivity(splash.class).setup().get();
		idle(3000);
		guide guide = follow(splash, guide.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The start button is on the last of the three guide pages, index 2.
		pager.setCurrentItem(2);
		guide.getWindow().getDecorView().findViewById(R.id.iv_start_weibo).performClick();
		Host host = follow(guide, Host.class);
		assertEquals(3, ((ViewPager) host.findViewById(R.id.id_viewpager)).getAdapter().getCount());
	}

	@Test
	public void laterLaunchLogsInSilentlyAndHostShowsThreeTabs() throws Exception {
		// Setting isFirstIn to false skips the guide, so splash goes straight to Host.
		context().getSharedPreferences("first", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		BackendServer.Account account = loggedIn("13800000001");
		backend.message(account, 1, "购票成功", "新街口-南京站");
		backend.message(account, 2, "出票成功", "新街口-南京站");
		Host host = launch();
		// After the silent login the application holds two cities.
		assertEquals(2, ((MyApplication) host.getApplication()).getCityList().size());
		assertTrue(tab(host, 0) instanceof BuyFragment);
		assertTrue(tab(host, 1) instanceof ride);
		assertTrue(tab(host, 2) instanceof MeFragment);
		// The mobile is masked to its first 3 and last 4 digits: 13800000001 becomes 138****0001.
		assertEquals("138****0001", ((TextView) host.findViewById(R.id.me_headername)).getText().toString());
		// The badge counts the two messages placed above.
		assertEquals("2", badge(host).getText().toString());
		assertTrue(badge(host).isShown());

		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.btn_exit).performClick();
		follow(more, Login.class);
		// After logout the relaunch shows 请登录 in place of the masked mobile, and the badge is
		// hidden.
		Host again = launch();
		assertEquals("请登录", ((TextView) again.findViewById(R.id.me_headername)).getText().toString());
		assertFalse(badge(again).isShown());
	}

	@Test
	public void laterLaunchWithoutAnAnswerStillOpensHost() throws Exception {
		context().getSharedPreferences("first", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		loggedIn("13800000002");
		// With no answer from the server, the launch must still reach Host.
		serverDown();
		assertTrue(tab(launch(), 0) instanceof BuyFragment);
	}

	private Host launch() throws Exception {
		splash splash = Robolectric.buildActivity(splash.class).setup().get();
		idle(3000);
		return follow(splash, Host.class);
	}

	/** The Me tab's message badge, laid over the messages row. */
	private static TextView badge(Host host) {
		// The badge is the second child of the messages row's parent, laid over the row.
		return (TextView) ((ViewGroup) host.findViewById(R.id.relativeLayout7).getParent()).getChildAt(1);
	}
}
