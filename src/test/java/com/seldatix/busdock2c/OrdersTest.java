/*
 * Tests the order list in its two tabs: pending orders at index 0 and paid orders at index 1. The
 * pending test covers paging with load-more, opening detail and payment, and ignoring taps while a
 * refresh runs. The paid test pays through a swapped cashier, then rebuys and refunds with the
 * server down and up. Orders are seeded on the backend before MyOrder is built, because the list
 * loads them when the screen starts. serverDown and serverUp bracket the failure cases, and each
 * down is paired with an up before the test goes on.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.aigestudio.datepicker.views.DatePicker;
import com.ab.view.pullview.AbPullToRefreshView;
import cn.beecloud.BCPay;
import cn.beecloud.TestCashier;

/** J16 my orders, J17 refund or rebuy. */
public class OrdersTest extends AppTest {

	private BCPay.Cashier unpaid;

	@After
	public void unpaidAgain() {
		// JUnit makes a new instance for each test, so this is null unless that test swapped the
		// cashier, and then nothing is restored.
		if (unpaid != null) {
			TestCashier.set(unpaid);
		}
	}

	/**
	 * The tab index is taken as the ViewPager's child index, so this relies on the pages being
	 * attached in tab order.
	 */
	static ListView list(MyOrder orders, int tab) {
		return (ListView) ((ViewPager) orders.findViewById(R.id.fragment_container)).getChildAt(tab)
				.findViewById(R.id.lv_paiedorder);
	}

	/**
	 * A down at y=400 and an up at y=100, both at x=50 and 100 ms apart, make a 300-pixel upward
	 * swipe, which the pull-to-refresh view reads as load-more.
	 */
	static void dragUp(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void pendingOrdersArePagedAndOpenTheirDetailAndPay() throws Exception {
		BackendServer.Account account = signedIn("13900006666");
		// Eleven orders are placed here and one more below, 12 in all, so the first page of 10
		// leaves 2 for load-more.
		for (int i = 1; i <= 11; i++) {
			backend.placeOrder(account, 101, 0, 3, i);
		}
		// This order is placed last, and the test expects it in row 0, so the list shows the
		// newest order first.
		String newest = backend.placeOrder(account, 102, 1, 2, 3);
		MyOrder orders = Robolectric.buildActivity(MyOrder.class).setup().get();
		ListView pending = list(orders, 0);
		waitFor(() -> pending.getAdapter().getCount() == 10);
		assertTrue(rowText(pending, 0).contains(newest));
		assertTrue(rowText(pending, 0).contains("玄武湖公园"));
		// The list scrolls to row 9 so the footer is in reach when the drag starts.
		pending.setSelection(9);
		waitFor(() -> pending.getLastVisiblePosition() == 9);
		View footer = ((AbPullToRefreshView) pending.getParent()).getFooterView();
		// With the server down the load-more fails, and the footer must hide again while the count
		// stays at 10. The second drag, with the server up, brings the count to 12.
		serverDown();
		dragUp((View) pending.getParent());
		waitFor(() -> footer.getVisibility() == View.GONE);
		serverUp();
		dragUp((View) pending.getParent());
		waitFor(() -> pending.getAdapter().getCount() == 12);

		pending.setSelection(0);
		waitFor(() -> pending.getFirstVisiblePosition() == 0);
		// lay_waitpay opens the order detail, and bt_wpo_pay, used below, opens Pay for the same
		// row.
		row(pending, 0).findViewById(R.id.lay_waitpay).performClick();
		Orderdetail_waitpay detail = follow(orders, Orderdetail_waitpay.class);
		waitFor(() -> BookingTest.text(detail, R.id.owp_allmoney).equals("2.0元"));
		assertEquals("玄武湖公园", BookingTest.text(detail, R.id.owp_startplace));
		DatePicker calendar = (DatePicker) detail.findViewById(R.id.owp_date);
		// This is three days ahead in unpadded yyyy-M-d form (3 × 86400000 ms), and it must be the
		// day the detail's calendar decorates.
		String day = new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
		waitFor(() -> calendar.getMonthView().getmCManager().isDecorB3(day));

		row(pending, 0).findViewById(R.id.bt_wpo_pay).performClick();
		Pay pay = follow(orders, Pay.class);
		waitFor(() -> BookingTest.text(pay, R.id.paydetail_money).equals("2.0元"));
		assertEquals("08:25", BookingTest.text(pay, R.id.pay_starttime));

		// A row's buttons tapped while a refresh loads open nothing.
		View header = ((AbPullToRefreshView) pending.getParent()).getHeaderView();
		// A pull-down with the server down starts a refresh that fails. Both buttons are tapped
		// while it loads, and once the header hides no activity may have been started.
		serverDown();
		CustomLinesTest.pullDown((View) pending.getParent());
		row(pending, 0).findViewById(R.id.bt_wpo_pay).performClick();
		row(pending, 0).findViewById(R.id.lay_waitpay).performClick();
		waitFor(() -> header.getVisibility() == View.GONE);
		assertNull(shadowOf(orders).getNextStartedActivity());
		serverUp();

		// The extra refundpage=1 makes MyOrder open on the paid tab.
		Intent paid = new Intent(context(), MyOrder.class).putExtra("refundpage", 1);
		MyOrder paidTab = Robolectric.buildActivity(MyOrder.class, paid).setup().get();
		assertEquals(1, ((ViewPager) paidTab.findViewById(R.id.fragment_container)).getCurrentItem());
	}

	@Test
	public void paidOrderIsRefundedOnTheServerOrBoughtAgain() throws Exception {
		BackendServer.Account account = signedIn("13900007777");
		// paying() makes this payment succeed, and the cashier it replaces is kept for @After.
		unpaid = TestCashier.set(paying());
		Pay pay = BookingTest.orderOneDay(BookingTest.openSchedule());
		pay.findViewById(R.id.lay_alipy).performClick();
		pay.findViewById(R.id.paydetail_sure).performClick();
		// After payment the app is sent on with page=1.
		assertEquals(1, followIntent(pay).getIntExtra("page", 0));
		String orderid = BookingTest.last(backend.orderIds(account));
		// The backend must record the paid order in state 3 before the refund steps run.
		assertEquals(3, backend.orderState(orderid));

		MyOrder orders = Robolectric.buildActivity(MyOrder.class,
				new Intent(context(), MyOrder.class).putExtra("refundpage", 1)).setup().get();
		ListView paid = list(orders, 1);
		clickRow(paid, 0);
		Refund_choice choice = follow(orders, Refund_choice.class);
		waitFor(() -> BookingTest.text(choice, R.id.rc_paytype).equals("支付宝支付"));
		assertEquals("8.0元", BookingTest.text(choice, R.id.rc_lastpay));
		choice.findViewById(R.id.rc_again).performClick();
		TicketChoice again = follow(choice, TicketChoice.class);
		// Rebuying opens TicketChoice with flag 2, at the paid order's price per ticket.
		assertEquals(2, again.getIntent().getIntExtra("flag", 0));
		assertEquals("8.0元/张", BookingTest.text(again, R.id.tv_ticketprice));

		choice.findViewById(R.id.rc_refund).performClick();
		Refund refund = follow(choice, Refund.class);
		// With the server down, confirming the dialog still goes back to MyOrder, but the toast
		// reports a failed refund.
		serverDown();
		refund.findViewById(R.id.sure_refund).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals(MyOrder.class.getName(), followIntent(refund).getComponent().getClassName());
		assertEquals("退票失败", ShadowToast.getTextOfLatestToast());
		serverUp();
		refund.findViewById(R.id.sure_refund).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent back = followIntent(refund);
		assertEquals(MyOrder.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("refundpage", 0));
		assertEquals("退票成功!2~3个工作日到账", ShadowToast.getTextOfLatestToast());
		// After the refund the backend holds no tickets for the order.
		assertEquals(0, backend.orderTickets(orderid));

		// A second paid order is added so that the reopened paid tab lists exactly one row, this
		// one, and not the refunded order.
		String kept = paidOrder(account, 102, 1, 2, 3);
		// The back intent carries refundpage=1, so the new MyOrder opens on the paid tab.
		MyOrder after = Robolectric.buildActivity(MyOrder.class, back).setup().get();
		ListView left = list(after, 1);
		// The adapter is null until the first load, so both checks are needed.
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
		assertEquals(1, left.getAdapter().getCount());
		assertTrue(rowText(left, 0).contains(kept));

		// A row tapped while a refresh loads opens nothing.
		serverDown();
		// An item click during a failing refresh must start nothing, which is checked once the
		// header hides.
		CustomLinesTest.pullDown((View) left.getParent());
		shadowOf(left).performItemClick(0);
		View header = ((AbPullToRefreshView) left.getParent()).getHeaderView();
		waitFor(() -> header.getVisibility() == View.GONE);
		assertNull(shadowOf(after).getNextStartedActivity());
		serverUp();

		// Bought again before the order could be read: nothing to buy from yet.
		Refund_choice missing = Robolectric.buildActivity(Refund_choice.class,
				new Intent(context(), Refund_choice.class).putExtra("refund_orderid", "NOSUCHORDER")).setup().get();
		// This order id is not on the backend, so reading it fails with this toast. After that,
		// rebuy has no order to copy and starts nothing.
		waitFor(() -> "服务器已被外星人劫持".equals(ShadowToast.getTextOfLatestToast()));
		missing.findViewById(R.id.rc_again).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());
	}
}
