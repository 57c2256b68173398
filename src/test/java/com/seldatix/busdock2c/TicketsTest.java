/*
 * Tests the tickets tab, opened by starting Host with page=1. Each test seeds paid and unpaid
 * orders and sets bus 102's departure on the backend before the screens load them. It then checks
 * the listed rows, the ticket screen with its decoded QR code, and the route detail's bus marker
 * as the departure shifts. A shake is sent through a shadow accelerometer, and the route detail's
 * repeated position requests are driven by idle and by a lifecycle restart.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.BackendServer;

/** The tickets tab: J18 my tickets, J19 the ticket and its QR code, J20 the bus position. */
public class TicketsTest extends AppTest {

	private ListView tickets(Host host) {
		return (ListView) host.findViewById(R.id.mListView_ride);
	}

	@Test
	public void boughtTicketsAreListedTodayHighlightedAndShakeRefreshes() throws Exception {
		// An accelerometer is added before Host starts, so that the shake listener has a sensor to
		// register with.
		SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		BackendServer.Account account = signedIn("13900008888");
		backend.departs(102, 60);
		// Only the paid order becomes a ticket, so the unpaid order placed next keeps the count at
		// 1.
		paidOrder(account, 102, 0, 3, 0);
		backend.placeOrder(account, 101, 0, 3, 2);
		Host host = openHost(new Intent(context(), Host.class).putExtra("page", 1));
		ListView list = tickets(host);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(rowText(list, 0).contains("仙林大学城"));
		// Today's ticket row is highlighted with #fff2df.
		int today = ((ColorDrawable) row(list, 0).findViewById(R.id.ll_ticket_item).getBackground()).getColor();
		assertEquals(Color.parseColor("#fff2df"), today);

		paidOrder(account, 101, 1, 2, 3);
		// Readings of 0, 30 and 0 on x, 60 ms apart, give two sharp jumps that count as a shake,
		// which reloads the list with the order paid above.
		for (float x : new float[] { 0, 30, 0 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build());
			Thread.sleep(60);
		}
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The application's list of bought tickets also holds both tickets.
		assertEquals(2, ((MyApplication) context()).getBanciData_yigou().size());
	}

	/** A ticket of today's bus 102 (仙林大学城 → 新街口) bought before it left. */
	private ticket openTicket(BackendServer.Account account) throws Exception {
		// The ticket is for today's bus 102, which departs 60 from now, and it is paid before Host
		// loads the list, so row 0 is this ticket.
		backend.departs(102, 60);
		paidOrder(account, 102, 0, 3, 0);
		Host host = openHost(new Intent(context(), Host.class).putExtra("page", 1));
		clickRow(tickets(host), 0);
		return follow(host, ticket.class);
	}

	@Test
	public void ticketShowsItsDetailsAndQrCode() throws Exception {
		BackendServer.Account account = signedIn("13900009999");
		ticket t = openTicket(account);
		assertEquals("苏A·D1002", BookingTest.text(t, R.id.number_plate));
		assertEquals("45分钟", BookingTest.text(t, R.id.minute));
		// The QR image is read back as ARGB pixels and decoded with ZXing. The PURE_BARCODE hint
		// applies because the image holds only the code.
		Bitmap qr = ((BitmapDrawable) ((ImageView) t.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The ticket id is the second '#' field, so the whole text must be
		// accountId#ticketId#102#9102#.
		String ticketId = text.split("#")[1];
		assertEquals(account.id + "#" + ticketId + "#102#9102#", text);
	}

	@Test
	public void routeDetailMarksWhereTheServerPutsTheBus() throws Exception {
		BackendServer.Account account = signedIn("13900001010");
		ticket t = openTicket(account);
		// Moving the departure back 30 puts the bus between stops on the route.
		backend.departs(102, -30);
		t.findViewById(R.id.btn_routedetail).performClick();
		Ticket_RouteDetail detail = follow(t, Ticket_RouteDetail.class);
		LinearLayout stops = (LinearLayout) detail.findViewById(R.id.ll_location);
		// There are four stops. The marker with a distance starting with 约 sits on child 1, and
		// child 2 shows iv_location2.
		assertEquals(4, stops.getChildCount());
		View passed = stops.getChildAt(1);
		assertEquals(View.VISIBLE, passed.findViewById(R.id.rl2).getVisibility());
		assertTrue(((TextView) passed.findViewById(R.id.tv_busdistance)).getText().toString().startsWith("约"));
		assertEquals(View.VISIBLE, stops.getChildAt(2).findViewById(R.id.iv_location2).getVisibility());

		// After a further shift to -40 and 5 s of idle time, the marker must reach child 2, which
		// shows the position is asked for again on a timer.
		backend.departs(102, -40);
		idle(5000);
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.ll_location)).getChildAt(2)
				.findViewById(R.id.rl2).getVisibility() == View.VISIBLE);

		// Back on the screen after leaving it, the position is asked for again every 5 s.
		ActivityController<Ticket_RouteDetail> shown = Robolectric.buildActivity(Ticket_RouteDetail.class, detail.getIntent()).setup();
		// A second screen is taken through pause, stop and restart, and the marker must still
		// follow the backend, so polling resumes on return.
		shown.pause().stop().restart().start().resume();
		backend.departs(102, -30);
		waitFor(() -> ((LinearLayout) shown.get().findViewById(R.id.ll_location)).getChildAt(1)
				.findViewById(R.id.rl2).getVisibility() == View.VISIBLE);
	}
}
