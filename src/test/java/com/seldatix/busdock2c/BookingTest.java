/*
 * Robolectric tests that walk the booking flow against the test backend: schedule detail, ticket
 * calendar, order and payment. Static helpers open the detail screen from a BanCi extra, pick
 * stops from the popup list, and tap a calendar day by scanning the month view for it. orderOneDay
 * chains these and ends on Pay. The tests drive views with performClick, follow each started
 * activity, and check view texts, toasts, the amounts the cashier receives and the backend's order
 * states.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.beecloud.BCPay;
import cn.beecloud.TestCashier;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;
import com.seldatix.busdock2c.entity.BanCi;

/** J13 schedule detail, J14 dates and order, J15 pay. */
public class BookingTest extends AppTest {

	/**
	 * Reads a view's text by id; the id must belong to a TextView, or the cast fails.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Schedule 101 of line 1 (仙林大学城 07:00 → 新街口), as the search results hand it on. */
	static SignUpActivity openSchedule() throws Exception {
		BanCi banci = new BanCi();
		banci.setBanciid(101);
		banci.setLineid(1);
		banci.setGotime(700);
		banci.setStarting("仙林大学城");
		banci.setTerminus("新街口");
		banci.setMaxtime(45 * 60000L);
		banci.setDistance(14.6);
		Intent intent = new Intent(context(), SignUpActivity.class).putExtra("banci", banci);
		SignUpActivity detail = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
		// Waits until the price field shows the full-line fare, which marks that the screen has
		// finished loading.
		waitFor(() -> text(detail, R.id.ride_tv_monery).equals("8.0元"));
		return detail;
	}

	/** Picks a stop in the popup of the start (0) or destination (1) field. */
	static void pickStop(SignUpActivity detail, int field, int row) throws Exception {
		// field 0 opens the start-stop popup and any other value opens the destination popup; the
		// latest popup window is the one just opened.
		detail.findViewById(field == 0 ? R.id.lay_startplace : R.id.lay_destination).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickRow((ListView) popup.getContentView().findViewById(R.id.mListView), row);
	}

	/** Taps a day of the shown month and redraws the calendar, as the screen does. */
	static void tapDay(MonthView month, String day) {
		// The text after the last '-' is the day of the month, so a key ending in "-9" gives 9.
		int d = Integer.parseInt(day.substring(day.lastIndexOf('-') + 1));
		// Scans the month view on a 5 px grid from (1, 1) until dayAt reports the wanted day, then
		// sends a down and up pair at that point. A day never found fails the test.
		for (int y = 1; y < month.getHeight(); y += 5) {
			for (int x = 1; x < month.getWidth(); x += 5) {
				if (month.dayAt(x, y) == d) {
					long t = SystemClock.uptimeMillis();
					month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
					month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
					// Draws the month once into a throw-away bitmap, so the view runs the drawing
					// that would follow a tap on screen.
					month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
					return;
				}
			}
		}
		throw new AssertionError("day not shown: " + day);
	}

	/** The first day with tickets on the calendar (decoration B1), showing next month when it lies there; null while none is known. */
	static String firstDayWithTickets(DatePicker picker) {
		// Checks this month and then the next, building keys as year-month-day with a 1-based
		// month and no zero padding.
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int month = 0; month < 2; month++) {
			for (int d = 1; d <= c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); d++) {
				String day = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + d;
				if (picker.getMonthView().getmCManager().isDecorB1(day)) {
					// A day found in the second month moves the picker there, so tapDay finds it
					// on the shown month view.
					if (month == 1) {
						picker.setDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1);
					}
					return day;
				}
			}
			c.add(java.util.Calendar.MONTH, 1);
		}
		return null;
	}

	/** From the schedule detail to Pay with one day of the whole line (8 元). */
	static Pay orderOneDay(SignUpActivity detail) throws Exception {
		detail.findViewById(R.id.day_buy_btn).performClick();
		TicketChoice choice = follow(detail, TicketChoice.class);
		DatePicker picker = (DatePicker) choice.findViewById(R.id.main_dp);
		// The calendar's marked days load after the screen opens, so the test waits for one before
		// tapping it.
		waitFor(() -> firstDayWithTickets(picker) != null);
		tapDay(picker.getMonthView(), firstDayWithTickets(picker));
		// One day on the whole line costs 8.0, shown as the price and "元共1天".
		assertEquals("8.0", text(choice, R.id.tv_price));
		assertEquals("元共1天", text(choice, R.id.tv_day));
		choice.findViewById(R.id.main_btn).performClick();
		return follow(choice, Pay.class);
	}

	static String last(java.util.List<String> ids) {
		return ids.get(ids.size() - 1);
	}

	@Test
	public void scheduleDetailShowsStopsEnforcesOrderAndBuyIsLoginGated() throws Exception {
		SignUpActivity detail = openSchedule();
		assertEquals("07:00", text(detail, R.id.tv_time));
		// The map's route runs from the line's first stop (start icon) to its last (end icon).
		java.util.List<Object> drawn = ((MapView) detail.findViewById(R.id.map)).getMap().getOverlays();
		// Gives the map time to draw its route: ten rounds of a 30 ms sleep followed by running
		// the main-thread work that is due.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle(0);
		}
		// Overlays 1 and 2 are the start and end markers; overlay 0 is not checked.
		Marker start = (Marker) drawn.get(1), end = (Marker) drawn.get(2);
		assertEquals(R.drawable.start_icon, start.getIcon().getResourceId());
		assertEquals(32.1059, start.getPosition().latitude, 1e-4);
		assertEquals(R.drawable.end_icon, end.getIcon().getResourceId());
		assertEquals(32.0415, end.getPosition().latitude, 1e-4);
		assertEquals("45分钟", text(detail, R.id.ride_tv_linetime));
		// Taking the second stop (row 1) as the start shortens the ride, so the fare drops to 3.0元
		// and the time to 20分钟.
		pickStop(detail, 0, 1);
		assertEquals("玄武湖公园", text(detail, R.id.tv_startplace));
		assertEquals("3.0元", text(detail, R.id.ride_tv_monery));
		assertEquals("20分钟", text(detail, R.id.ride_tv_linetime));
		// Row 0 as destination would lie before the chosen start, so a toast refuses it and the
		// destination stays 新街口.
		pickStop(detail, 1, 0);
		assertEquals("出发地应在目的地之后", ShadowToast.getTextOfLatestToast());
		assertEquals("新街口", text(detail, R.id.tv_destination));
		// Without stored credentials, buying leads to Login. After loggedIn, the same button opens
		// TicketChoice with the shortened fare.
		detail.findViewById(R.id.day_buy_btn).performClick();
		follow(detail, Login.class);
		loggedIn("13900003333");
		detail.findViewById(R.id.day_buy_btn).performClick();
		TicketChoice choice = follow(detail, TicketChoice.class);
		assertEquals("3.0元/张", text(choice, R.id.tv_ticketprice));
	}

	@Test
	public void calendarMarksDaysAndOrderGoesToPay() throws Exception {
		signedIn("13900004444");
		SignUpActivity detail = openSchedule();
		detail.findViewById(R.id.day_buy_btn).performClick();
		TicketChoice choice = follow(detail, TicketChoice.class);
		// Confirming with no day chosen only shows a toast.
		choice.findViewById(R.id.main_btn).performClick();
		assertEquals("请至少选择一天", ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.tv_rule).performClick();
		webView rules = follow(choice, webView.class);
		assertEquals("购票、退票规则", text(rules, R.id.tv_title));

		// Opening the calendar again does not hold the screen while its days load.
		long opening = System.nanoTime();
		// Building a second TicketChoice must return within one second, so its days cannot load on
		// the main thread.
		Robolectric.buildActivity(TicketChoice.class, choice.getIntent()).setup();
		assertTrue(System.nanoTime() - opening < 1000000000L);

		// From here on, the calendar of the first TicketChoice is the one used.
		DatePicker picker = (DatePicker) choice.findViewById(R.id.main_dp);
		waitFor(() -> firstDayWithTickets(picker) != null);
		String day = firstDayWithTickets(picker);
		tapDay(picker.getMonthView(), day);
		assertEquals("元共1天", text(choice, R.id.tv_day));
		choice.findViewById(R.id.main_btn).performClick();
		Pay pay = follow(choice, Pay.class);
		assertEquals("8.0元", text(pay, R.id.paydetail_money));
		BackendServer.Account account = backend.account("13900004444");
		// The placed order sits in backend state 1 before any payment.
		assertEquals(1, backend.orderState(backend.orderIds(account).get(0)));
	}

	@Test
	public void voucherCoveringTheTotalPaysAndPaymentServiceLeavesOrderUnpaid() throws Exception {
		BackendServer.Account account = signedIn("13900005555");
		Pay pay = orderOneDay(openSchedule());
		pay.findViewById(R.id.lay_redpackage).performClick();
		// The vouchers load at once, as a quick answer does: only those the total allows show.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyVoucher vouchers;
		try {
			vouchers = follow(pay, MyVoucher.class);
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		ListView usable = (ListView) ((ViewPager) vouchers.findViewById(R.id.query_viewpager)).getChildAt(0).findViewById(R.id.mListView);
		// The usable tab, page 0 of the pager, lists exactly one voucher, and its row shows 20.0.
		waitFor(() -> usable.getAdapter().getCount() == 1);
		assertTrue(rowText(usable, 0).contains("20.0"));
		clickRow(usable, 0);
		Pay withVoucher = follow(vouchers, Pay.class);
		// A 20.0 voucher on an 8.0元 order discounts only the 8.0 total. Confirming therefore pays
		// without choosing a channel, the order reaches state 3, and the next intent carries page
		// 1.
		assertEquals("—8.0元", text(withVoucher, R.id.tv_pay_discount));
		withVoucher.findViewById(R.id.paydetail_sure).performClick();
		Intent home = followIntent(withVoucher);
		assertEquals(1, home.getIntExtra("page", 0));
		assertEquals(3, backend.orderState(last(backend.orderIds(account))));

		// A voucher for part of the fare leaves the rest to pay, to the fen.
		account.vouchers.get(0).put("money", 415);
		account.vouchers.get(0).put("pricelimit", 0);
		Pay part = orderOneDay(openSchedule());
		part.findViewById(R.id.lay_redpackage).performClick();
		MyVoucher offered = follow(part, MyVoucher.class);
		ListView partial = (ListView) ((ViewPager) offered.findViewById(R.id.query_viewpager)).getChildAt(0).findViewById(R.id.mListView);
		clickRow(partial, 0);
		Pay rest = follow(offered, Pay.class);
		assertEquals("—4.15元", text(rest, R.id.tv_pay_discount));
		int[] charged = new int[1];
		// Wraps the paying cashier to record the amount charged; finally puts the previous cashier
		// back.
		BCPay.Cashier before = TestCashier.set((channel, amount, bill) -> {
			charged[0] = amount;
			return paying().pay(channel, amount, bill);
		});
		try {
			rest.findViewById(R.id.lay_alipy).performClick();
			rest.findViewById(R.id.paydetail_sure).performClick();
			followIntent(rest);
		} finally {
			TestCashier.set(before);
		}
		// An 800 fen fare minus the 415 fen voucher leaves 385 fen charged.
		assertEquals(385, charged[0]);

		// A third order uses the cashier the test setup leaves in place. With no channel chosen,
		// confirming only shows a toast. With a channel, payment ends in 用户取消支付, WaitOrderDetail
		// opens and the order stays in state 1.
		Pay unpaid = orderOneDay(openSchedule());
		unpaid.findViewById(R.id.paydetail_sure).performClick();
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
		unpaid.findViewById(R.id.lay_alipy).performClick();
		unpaid.findViewById(R.id.paydetail_sure).performClick();
		WaitOrderDetail waiting = follow(unpaid, WaitOrderDetail.class);
		assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.orderState(last(backend.orderIds(account))));
		// Clearing toasts lets the wait below see a fresh 用户取消支付 caused by the continue button.
		ShadowToast.reset();
		waiting.findViewById(R.id.bt_continue).performClick();
		waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling opens RepayOrderDetail, whose rebuy button returns to TicketChoice with flag
		// 3 and a calendar.
		waiting.findViewById(R.id.bt_cancel).performClick();
		RepayOrderDetail cancelled = follow(waiting, RepayOrderDetail.class);
		cancelled.findViewById(R.id.bt_rebuy).performClick();
		TicketChoice again = follow(cancelled, TicketChoice.class);
		assertEquals(3, again.getIntent().getIntExtra("flag", 0));
		assertNotNull(again.findViewById(R.id.main_dp));
	}
}
