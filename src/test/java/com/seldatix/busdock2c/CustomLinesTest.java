/*
 * Drives the custom-line screens against the test backend: one test raises a line through the
 * start-route form and follows it into the launched tab and its detail screen, the other signs up
 * for a line at voting and checks the sign-up count and the repeat sign-up toast. Both tests sign
 * in and set city id 1 on the application object before building any activity, because the screens
 * read city and place points from it. The helpers share the place-picker steps and the tab lookup,
 * and pullDown is package-visible so other test classes reuse the same gesture.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.amap.api.services.core.LatLonPoint;
import com.ab.view.wheel.AbWheelView;
import com.ab.view.pullview.AbPullToRefreshView;

/** J21 raise a line, J22 my lines, J23 vote. */
public class CustomLinesTest extends AppTest {

	/**
	 * Casts the shared context so tests can set city and place points on the application directly.
	 */
	private static MyApplication app() {
		return (MyApplication) context();
	}

	/**
	 * Takes the pager's child at the given index as that page, so page 0 is the launched lines and
	 * page 1 the signed-up lines as the tests use them.
	 */
	private static ListView tab(MyCustom custom, int page) {
		return (ListView) ((ViewPager) custom.findViewById(R.id.query_viewpager)).getChildAt(page)
				.findViewById(R.id.mListView);
	}

	/** Picks the nearest place to the device's location in the place picker the screen opens. */
	private static StartRouteActivity pick(StartRouteActivity screen, int field, double lat, double lon) throws Exception {
		// The device position is set before the picker opens, so its nearby list is built around
		// these coordinates and row 0 is the closest place.
		locate(lat, lon);
		screen.findViewById(field).performClick();
		AddressSelectActivity select = follow(screen, AddressSelectActivity.class);
		ListView nearby = (ListView) select.findViewById(R.id.mListView);
		// The nearby list fills later, so rows are only clicked once it has at least one.
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		// The row is selected first and only then is its confirm button pressed, the order a user
		// takes.
		clickRow(nearby, 0);
		row(nearby, 0).findViewById(R.id.poi_item_btn).performClick();
		// A new StartRouteActivity instance comes back, so callers must replace their screen
		// reference with it.
		return follow(select, StartRouteActivity.class);
	}

	@Test
	public void raisedLineIsCheckedPricedAndShownAsLaunched() throws Exception {
		// The account is kept so the backend can later raise more lines owned by the same user.
		BackendServer.Account account = signedIn("13900001111");
		app().setCityId(1);
		StartRouteActivity screen = Robolectric.buildActivity(StartRouteActivity.class).setup().get();
		// Both fields are still empty here, so pressing start only produces the empty-input toast.
		screen.findViewById(R.id.btn_start).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

		// Start and destination are picked a few metres apart, so both resolve to the same place
		// and the later start press is refused as identical.
		screen = pick(screen, R.id.et_startplace, 32.0587, 118.7797);
		screen = pick(screen, R.id.et_destination, 32.0590, 118.7795);
		assertEquals("鼓楼广场", ((EditText) screen.findViewById(R.id.et_destination)).getText().toString());
		screen.findViewById(R.id.et_time).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheelView1) != null);
		AbWheelView hours = (AbWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView1);
		AbWheelView minutes = (AbWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView2);
		// Both wheels are reset to item 0 so the drag below lands on a known hour.
		hours.setCurrentItem(0);
		minutes.setCurrentItem(0);
		long t = SystemClock.uptimeMillis();
		hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		// The drag moves up by eight rows, taking a fifth of the wheel's height as one row and at
		// least 1 px: for a 250 px wheel a row is 50 px, so the finger goes from y=400 to y=0 and
		// the hour wheel stops at 8, giving 08:00.
		hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 - 8 * Math.max(1, hours.getHeight() / 5), 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertEquals("08:00", ((TextView) screen.findViewById(R.id.et_time)).getText().toString());
		screen.findViewById(R.id.btn_start).performClick();
		assertEquals("您输入的出发地与目的地相同。请重新输入", ShadowToast.getTextOfLatestToast());

		// A distinct destination is picked and then swapped, so 软件大道 becomes the start.
		screen = pick(screen, R.id.et_destination, 31.9802, 118.7687);
		screen.findViewById(R.id.iv_exchange).performClick();
		assertEquals("软件大道", ((EditText) screen.findViewById(R.id.et_startplace)).getText().toString());
		// Picking a new destination after the swap must leave the swapped start untouched.
		screen = pick(screen, R.id.et_destination, 32.0096, 118.7792);
		assertEquals("软件大道", ((EditText) screen.findViewById(R.id.et_startplace)).getText().toString());
		assertEquals("中华门", ((EditText) screen.findViewById(R.id.et_destination)).getText().toString());
		screen.findViewById(R.id.btn_start).performClick();
		MyCustom custom = follow(screen, MyCustom.class);
		// After submitting, the custom-lines screen opens on page 0, the launched lines.
		assertEquals(0, ((ViewPager) custom.findViewById(R.id.query_viewpager)).getCurrentItem());
		ListView launched = tab(custom, 0);
		waitFor(() -> launched.getAdapter().getCount() == 1);
		assertTrue(rowText(launched, 0).contains("中华门"));
		assertTrue(rowText(launched, 0).contains("08:00"));
		clickRow(launched, 0);
		ShareRouteActivity detail = follow(custom, ShareRouteActivity.class);
		assertEquals("软件大道", BookingTest.text(detail, R.id.tv_startplace));
		// The detail screen carries the start point's coordinates, checked to within 0.0001
		// degree.
		assertEquals(31.9802, detail.point.getLatitude(), 0.0001);

		// A second page that got no answer is asked for again by the next pull.
		for (int i = 0; i < 10; i++) {
			// Ten more lines plus the one raised above make eleven, one more than the first page
			// shows.
			backend.raise(account, "09:00", "新街口", 32.0415, 118.7843, "南京站", 32.0879, 118.7974);
		}
		MyCustom all = Robolectric.buildActivity(MyCustom.class).setup().get();
		ListView mine = tab(all, 0);
		waitFor(() -> mine.getAdapter().getCount() == 10);
		mine.setSelection(9);
		waitFor(() -> mine.getLastVisiblePosition() == 9);
		View footer = ((AbPullToRefreshView) mine.getParent()).getFooterView();
		// With the server down the drag-up gets no answer and its footer must hide; after serverUp
		// the same drag has to fetch the eleventh line.
		serverDown();
		OrdersTest.dragUp((View) mine.getParent());
		waitFor(() -> footer.getVisibility() == View.GONE);
		serverUp();
		OrdersTest.dragUp((View) mine.getParent());
		waitFor(() -> mine.getAdapter().getCount() == 11);

		// My lines left while they load: the tabs' tasks end without a screen to show them on.
		tasksEndAfter(() -> Robolectric.buildActivity(MyCustom.class).setup().pause().stop().destroy());
		// The second pass repeats the leave-while-loading case with the server down, so the tasks
		// end with no answer instead of data.
		serverDown();
		tasksEndAfter(() -> Robolectric.buildActivity(MyCustom.class).setup().pause().stop().destroy());

	}

	@Test
	public void votingCountsOnceOnTheServerAndShowsTheLineAsSignedUp() throws Exception {
		signedIn("13900001212");
		app().setCityId(1);
		// These two points match a line at voting on the backend, which sits on page 1 of the
		// results pager.
		app().setStartPlacePoint(new LatLonPoint(32.0587, 118.7797));
		app().setDestinationPoint(new LatLonPoint(31.9802, 118.7687));
		QueryResultActivity result = Robolectric.buildActivity(QueryResultActivity.class).setup().get();
		ListView voting = (ListView) ((ViewPager) result.findViewById(R.id.query_viewpager)).getChildAt(1)
				.findViewById(R.id.mListView);
		clickRow(voting, 0);
		StartRouteMapActivity line = follow(result, StartRouteMapActivity.class);
		// The line starts with three sign-ups.
		assertEquals("已有3人报名", BookingTest.text(line, R.id.ride_tv_long));
		line.findViewById(R.id.btn_sign_up).performClick();
		MyCustom custom = follow(line, MyCustom.class);
		// Signing up moves to the custom-lines screen and shows the success toast once the server
		// answers.
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView signed = tab(custom, 1);
		// The signed-up tab is pulled down so it reloads and shows the new count from the server.
		pullDown((View) signed.getParent());
		waitFor(() -> signed.getAdapter().getCount() == 1);
		assertTrue(rowText(signed, 0).contains("已有4人报名"));
		// Pressing sign-up again on the same line screen gets the already-signed-up toast and no
		// second count.
		line.findViewById(R.id.btn_sign_up).performClick();
		waitFor(() -> "您已报名该线路".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sends a down at (50,100) and an up at (50,400) 100 ms later, a 300-pixel downward drag with
	 * no move events in between.
	 */
	static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}
}
