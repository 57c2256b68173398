/*
 * Exercises the home tab of Host and the screens it opens: city detection and choice, picking
 * start and destination nearby or by keyword with search history, swap and clear, line search
 * results, recommended lines, the cycling banner and sharing with links that reopen ticket and
 * line screens. Each test seeds MyApplication or the backend before opening Host, since the
 * screens read city id, place names and points from the application object. Lists that load later
 * are awaited before rows are clicked, and the paging case takes the server down and up to check a
 * failed page is asked for again.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.ab.view.pullview.AbPullToRefreshView;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.seldatix.busdock2c.ui.BuyFragment;
import com.seldatix.busdock2c.view.CycleViewPager;

/** The home tab: J6 city, J7 place picking, J8 swap and clear, J9 line search, J10 recommended lines, J11 banner. */
public class HomeTest extends AppTest {

	/**
	 * Casts the shared context so tests can read and set city id, names and points on the
	 * application.
	 */
	private static MyApplication app() {
		return (MyApplication) context();
	}

	/**
	 * The city name shown in the home tab's title bar.
	 */
	private static String city(Host host) {
		return ((TextView) host.findViewById(R.id.fragment_tv_itembar)).getText().toString();
	}

	@Test
	public void unknownCityOffersTheCityListWhosePickSetsTitleAndId() throws Exception {
		// A home tab left before any fix stops asking for one.
		ActivityController<Host> left = Robolectric.buildActivity(Host.class).setup();
		// The pager gets its adapter once the tabs are built, after which the location listener
		// count is stable to check.
		waitFor(() -> ((ViewPager) left.get().findViewById(R.id.id_viewpager)).getAdapter() != null);
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Exactly one location listener is registered while the tab is open, and destroying the
		// activity must remove it.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		left.pause().stop().destroy();
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
		// A located city named without 市 keeps its whole name.
		Host plain = openHost(null);
		((BuyFragment) StartTest.tab(plain, 0)).onLocationChanged(new AMapLocation(new Location("lbs"), "南京", 0));
		// The location's city name is used as the title unchanged and maps to city id 1.
		assertEquals("南京", city(plain));
		assertEquals(1, app().getCityId());
		// City id is reset to -1 so the next Host treats the city as not yet chosen.
		app().setCityId(-1);

		Host host = openHost(null);
		// A Hangzhou fix sets the title to 杭州 while the city id stays -1, and a dialog is offered
		// whose left button opens the city list.
		locate(30.2500, 120.1500);
		waitFor(() -> "杭州".equals(city(host)));
		assertEquals(-1, app().getCityId());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.left_btn).performClick();
		CityActivity cities = follow(host, CityActivity.class);
		ListView list = (ListView) cities.findViewById(R.id.citylist);
		// Row 1 of the city list is 上海, which sets city id 2.
		clickRow(list, 1);
		Host chosen = follow(cities, Host.class);
		// A fresh fix in Hangzhou must not replace the chosen 上海 in the title.
		locate(30.2500, 120.1501);
		waitFor(() -> "上海".equals(city(chosen)));
		assertEquals(2, app().getCityId());
	}

	/** Picks the first nearby place for the start, then searches the destination by keyword. */
	@Test
	public void placesArePickedNearbyOrBySearchAndKeptInHistory() throws Exception {
		// Typing a keyword into a place search opened before any location or city is set yields no
		// results after 100 ms.
		EditPlaceActivity early = Robolectric.buildActivity(EditPlaceActivity.class).setup().get();
		((EditText) early.findViewById(R.id.et_editplace)).setText("新街");
		idle(100);
		assertEquals(0, ((ListView) early.findViewById(R.id.mListView)).getAdapter().getCount());

		Host host = openHost(null);
		// The device fix is near 仙林大学城, so that place heads the nearby list.
		locate(32.1050, 118.9120);
		waitFor(() -> "南京".equals(city(host)));
		host.findViewById(R.id.et_startplace).performClick();
		AddressSelectActivity select = follow(host, AddressSelectActivity.class);
		ListView nearby = (ListView) select.findViewById(R.id.mListView);
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		assertTrue(rowText(nearby, 0).contains("仙林大学城"));
		clickRow(nearby, 0);
		nearby.getChildAt(0).findViewById(R.id.poi_item_btn).performClick();
		Host back = follow(select, Host.class);
		assertEquals("仙林大学城", ((EditText) back.findViewById(R.id.et_startplace)).getText().toString());
		// The stored start point is the place's own latitude 32.1059, not the device's 32.1050.
		assertEquals(32.1059, app().getStartPlacePoint().getLatitude(), 1e-6);

		back.findViewById(R.id.et_destination).performClick();
		select = follow(back, AddressSelectActivity.class);
		select.findViewById(R.id.et_search).performClick();
		EditPlaceActivity edit = follow(select, EditPlaceActivity.class);
		((EditText) edit.findViewById(R.id.et_editplace)).setText("新街");
		ListView found = (ListView) edit.findViewById(R.id.mListView);
		// The keyword search for 新街 returns exactly one match.
		waitFor(() -> found.getAdapter().getCount() == 1);
		clickRow(found, 0);
		select = follow(edit, AddressSelectActivity.class);
		ListView near = (ListView) select.findViewById(R.id.mListView);
		waitFor(() -> near.getAdapter().getCount() > 0);
		// About 300 ms of sleeping and idling lets any late results arrive, so the count of one
		// below is a settled value and not an early one.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle(0);
		}
		assertEquals(1, near.getAdapter().getCount());
		clickRow(near, 0);
		near.getChildAt(0).findViewById(R.id.poi_item_btn).performClick();
		back = follow(select, Host.class);
		assertEquals("新街口", ((EditText) back.findViewById(R.id.et_destination)).getText().toString());
		// The chosen destination name is also kept on the application object.
		assertEquals("新街口", app().getDesPlaceName());

		back.findViewById(R.id.et_destination).performClick();
		select = follow(back, AddressSelectActivity.class);
		select.findViewById(R.id.et_search).performClick();
		edit = follow(select, EditPlaceActivity.class);
		ListView history = (ListView) edit.findViewById(R.id.mListView);
		// The search history now holds two entries with 新街口 first.
		assertEquals(2, history.getAdapter().getCount());
		assertTrue(rowText(history, 0).contains("新街口"));
		clickRow(history, 1);
		// After clicking the second history row the DBManager store holds no entries.
		assertEquals(0, new com.seldatix.busdock2c.entity.DBManager(edit).query().size());
	}

	@Test
	public void swapKeepsNamesWithPointsAndClearEmptiesAField() throws Exception {
		// Names and points are seeded directly so the swap can be checked without picking places.
		app().setStartPlaceName("仙林大学城");
		app().setStartPlacePoint(new LatLonPoint(32.1059, 118.9129));
		app().setDesPlaceName("新街口");
		app().setDestinationPoint(new LatLonPoint(32.0415, 118.7843));
		Host host = openHost(null);
		host.findViewById(R.id.iv_exchange).performClick();
		assertEquals("新街口", ((EditText) host.findViewById(R.id.et_startplace)).getText().toString());
		assertEquals("新街口", app().getStartPlaceName());
		// The start point moves together with its name, here to 新街口's latitude 32.0415.
		assertEquals(32.0415, app().getStartPlacePoint().getLatitude(), 1e-6);
		assertEquals("仙林大学城", app().getDesPlaceName());
		// A new Host shows the swapped names, so the swap is kept on the application and not only
		// in the fields.
		Host again = openHost(null);
		assertEquals("新街口", ((EditText) again.findViewById(R.id.et_startplace)).getText().toString());
		// Clearing the destination empties the field and nulls both its point and its name.
		again.findViewById(R.id.iv_delete_des).performClick();
		assertEquals("", ((EditText) again.findViewById(R.id.et_destination)).getText().toString());
		assertNull(app().getDestinationPoint());
		assertNull(app().getDesPlaceName());
	}

	@Test
	public void lineSearchListsOpenedSchedulesAndLinesAtVoting() throws Exception {
		app().setCityId(1);
		app().setStartPlacePoint(new LatLonPoint(32.0587, 118.7797));
		app().setDestinationPoint(new LatLonPoint(31.9802, 118.7687));
		Host host = openHost(null);
		host.findViewById(R.id.query_btn).performClick();
		QueryResultActivity result = follow(host, QueryResultActivity.class);
		ViewPager pager = (ViewPager) result.findViewById(R.id.query_viewpager);
		// For this pair the result pager opens on page 1, the lines at voting, which holds one
		// line with three sign-ups.
		assertEquals(1, pager.getCurrentItem());
		ListView voting = (ListView) pager.getChildAt(1).findViewById(R.id.mListView);
		waitFor(() -> voting.getAdapter().getCount() == 1);
		assertTrue(rowText(voting, 0).contains("鼓楼广场"));
		assertTrue(rowText(voting, 0).contains("已有3人报名"));

		app().setStartPlacePoint(new LatLonPoint(32.1059, 118.9129));
		app().setDestinationPoint(new LatLonPoint(32.0415, 118.7843));
		host.findViewById(R.id.query_btn).performClick();
		result = follow(host, QueryResultActivity.class);
		ViewPager opened = (ViewPager) result.findViewById(R.id.query_viewpager);
		// For this second pair the pager opens on page 0, listing two opened schedules.
		assertEquals(0, opened.getCurrentItem());
		ListView schedules = (ListView) opened.getChildAt(0).findViewById(R.id.mListView);
		waitFor(() -> schedules.getAdapter().getCount() == 2);
		assertTrue(rowText(schedules, 0).contains("07:00"));
		assertTrue(rowText(schedules, 1).contains("仙林大学城"));

		// A second page of lines at voting that got no answer is asked for again by the next pull.
		backend.BackendServer.Account raiser = backend.register("13900002020");
		// Ten lines raised on the same pair by another account, plus the seeded one, make eleven
		// voting lines, so the first page stops at ten and a second page exists.
		for (int i = 0; i < 10; i++) {
			backend.raise(raiser, "07:30", "鼓楼广场", 32.0587, 118.7797, "软件大道", 31.9802, 118.7687);
		}
		app().setStartPlacePoint(new LatLonPoint(32.0587, 118.7797));
		app().setDestinationPoint(new LatLonPoint(31.9802, 118.7687));
		QueryResultActivity many = Robolectric.buildActivity(QueryResultActivity.class).setup().get();
		ListView lines = (ListView) ((ViewPager) many.findViewById(R.id.query_viewpager)).getChildAt(1).findViewById(R.id.mListView);
		waitFor(() -> lines.getAdapter().getCount() == 10);
		lines.setSelection(9);
		waitFor(() -> lines.getLastVisiblePosition() == 9);
		View footer = ((AbPullToRefreshView) lines.getParent()).getFooterView();
		// With the server down the drag-up for page two fails and its footer must hide; with it up
		// again the next drag must bring the eleventh line.
		serverDown();
		OrdersTest.dragUp((View) lines.getParent());
		waitFor(() -> footer.getVisibility() == View.GONE);
		serverUp();
		OrdersTest.dragUp((View) lines.getParent());
		waitFor(() -> lines.getAdapter().getCount() == 11);

		// Results left while they load: the lists' tasks end without a screen to show them on.
		tasksEndAfter(() -> Robolectric.buildActivity(QueryResultActivity.class).setup().pause().stop().destroy());
		// The second leave-while-loading pass runs with the server down, so the lists' tasks end
		// with no answer.
		serverDown();
		tasksEndAfter(() -> Robolectric.buildActivity(QueryResultActivity.class).setup().pause().stop().destroy());
	}

	@Test
	public void recommendedLinesNearTheStartOpenTheScheduleDetail() throws Exception {
		app().setCityId(1);
		// This start point lies near the one recommended line, the one through 江宁大学城.
		app().setStartPlacePoint(new LatLonPoint(31.9380, 118.8266));
		Host host = openHost(null);
		host.findViewById(R.id.recommend_line).performClick();
		RecommendActivity recommend = follow(host, RecommendActivity.class);
		ListView list = (ListView) recommend.findViewById(R.id.mListView_route);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("共推荐1条路线", ((TextView) recommend.findViewById(R.id.count)).getText().toString());
		assertTrue(rowText(list, 0).contains("江宁大学城"));
		// The row's apply button opens the sign-up screen for that schedule.
		list.getChildAt(0).findViewById(R.id.apply).performClick();
		follow(recommend, SignUpActivity.class);
	}

	@Test
	public void bannerCyclesWithItsIndicator() throws Exception {
		Host host = openHost(null);
		CycleViewPager banner = (CycleViewPager) host.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.viewPager);
		// Four adapter pages against two indicator dots, starting on item 1; each 4000 ms step
		// moves one page, from 1 to 2 and then back to 1.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, ((android.view.ViewGroup) banner.getView().findViewById(R.id.layout_viewpager_indicator)).getChildCount());
		idle(4000);
		assertEquals(2, pager.getCurrentItem());
		idle(4000);
		assertEquals(1, pager.getCurrentItem());
	}

	/** Shares the app from the home tab, a ticket from the tickets tab and a launched line; the links open their screens. */
	@Test
	public void shareSendsTheAppOrALinkThatOpensTicketAndLineScreens() throws Exception {
		backend.BackendServer.Account account = signedIn("13900001717");
		Host host = openHost(null);
		host.findViewById(R.id.goshare).performClick();
		ShareActivity share = follow(host, ShareActivity.class);
		share.findViewById(R.id.share_wxhy).performClick();
		// followIntent yields a chooser, so the real send intent is read from its EXTRA_INTENT;
		// its text starts with the app name.
		Intent sent = followIntent(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("码头快车"));

		backend.departs(102, 60);
		paidOrder(account, 102, 0, 3, 1);
		// The page extra set to 1 opens Host on the tickets tab.
		Host tickets = openHost(new Intent(context(), Host.class).putExtra("page", 1));
		ListView list = (ListView) tickets.findViewById(R.id.mListView_ride);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.diy_share).performClick();
		share = follow(tickets, ShareActivity.class);
		share.findViewById(R.id.share_wxpyq).performClick();
		String text = ((Intent) followIntent(share).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(text.substring(text.indexOf("busdock2c://"))));
		assertEquals(SignUpActivity.class.getName(), context().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		// setClass changes the open intent itself, so the same object is already explicit when it
		// is reused below.
		SignUpActivity ticketLink = Robolectric.buildActivity(SignUpActivity.class, open.setClass(context(), SignUpActivity.class)).setup().get();
		assertEquals("仙林大学城", BookingTest.text(ticketLink, R.id.tv_startplace));
		assertEquals("新街口", BookingTest.text(ticketLink, R.id.tv_destination));
		// The price arrives after the screen opens, so it is awaited rather than asserted at once.
		waitFor(() -> BookingTest.text(ticketLink, R.id.ride_tv_monery).equals("8.0元"));

		backend.raise(account, "08:30", "鼓楼广场", 32.0587, 118.7797, "软件大道", 31.9802, 118.7687);
		// The ticket link is kept before open is reassigned to the line link.
		Intent ticketOpen = open;
		// The launch extra set to true is passed to the custom-lines screen, whose page 0 lists
		// the line just raised.
		MyCustom custom = Robolectric.buildActivity(MyCustom.class, new Intent(context(), MyCustom.class).putExtra("launch", true)).setup().get();
		ListView launched = (ListView) ((ViewPager) custom.findViewById(R.id.query_viewpager)).getChildAt(0).findViewById(R.id.mListView);
		waitFor(() -> launched.getAdapter().getCount() == 1);
		row(launched, 0).findViewById(R.id.diy_share).performClick();
		share = follow(custom, ShareActivity.class);
		share.findViewById(R.id.share_qq_friend).performClick();
		text = ((Intent) followIntent(share).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(text.substring(text.indexOf("busdock2c://"))));
		assertEquals(StartRouteMapActivity.class.getName(), context().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		StartRouteMapActivity lineLink = Robolectric.buildActivity(StartRouteMapActivity.class, open.setClass(context(), StartRouteMapActivity.class)).setup().get();
		assertEquals("鼓楼广场", BookingTest.text(lineLink, R.id.tv_startplace));
		assertEquals("08:30", BookingTest.text(lineLink, R.id.tv_time));
		// A freshly raised line shown through its link has no sign-ups yet.
		assertEquals("已有0人报名", BookingTest.text(lineLink, R.id.ride_tv_long));

		// Without a stored login the links show their line all the same.
		context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
		// The kept ticket link is reopened after the login preferences are cleared.
		SignUpActivity anonymous = Robolectric.buildActivity(SignUpActivity.class, ticketOpen).setup().get();
		waitFor(() -> BookingTest.text(anonymous, R.id.ride_tv_monery).equals("8.0元"));
		StartRouteMapActivity anonymousLine = Robolectric.buildActivity(StartRouteMapActivity.class, open).setup().get();
		assertEquals("鼓楼广场", BookingTest.text(anonymousLine, R.id.tv_startplace));
	}
}
