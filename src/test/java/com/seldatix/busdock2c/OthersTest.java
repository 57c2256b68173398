/*
 * Covers the crash handler that the application installs, and screens reached directly rather than
 * through the app's normal flow. The crash test clears a reflected singleton, sets a stub default
 * handler and reruns the application's onCreate. It then checks that a worker thread's exception
 * is both stored as a report and passed to the stub. The second test builds each screen on its
 * own, or hosts a fragment in a bare FragmentActivity, and checks what it shows or starts.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.Place;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.ui.BuyFragment2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J29 crash reporting, J30 the screens nothing starts. */
public class OthersTest extends AppTest {

	@Test
	public void crashOnAWorkerThreadIsReportedThenHandedOn() throws Exception {
		// The static "instance" field of com.testin.agent.a.d is cleared before onCreate and again
		// in finally, so onCreate installs a fresh handler and later tests do not inherit this
		// one.
		Field singleton = com.testin.agent.a.d.class.getDeclaredField("instance");
		singleton.setAccessible(true);
		// The real default handler is saved so finally can restore it, whatever the asserts do.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		try {
			singleton.set(null, null);
			// The stub records any throwable it gets, and it is the handler in place when onCreate
			// runs, so it shows what the new handler passes on.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
			((MyApplication) context()).onCreate();
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.testin.agent.a.d);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("车票加载失败");
			});
			worker.start();
			// The join waits up to 10 s. If it times out, handedOn[0] is still null and the next
			// line throws.
			worker.join(10000);
			assertEquals("车票加载失败", handedOn[0].getMessage());
			// The report must be kept as a JSON array under "reports" in the "testin_reports"
			// preferences, holding one entry whose name has the message in it.
			JSONArray kept = new JSONArray(context().getSharedPreferences("testin_reports", Context.MODE_PRIVATE)
					.getString("reports", "[]"));
			assertEquals(1, kept.length());
			assertTrue(kept.getJSONObject(0).getString("name").contains("车票加载失败"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			singleton.set(null, null);
		}
	}

	@Test
	public void screensNothingStartsWorkWhenStarted() throws Exception {
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		// The map is polled until it has three overlays.
		waitFor(() -> ((MapView) buy.findViewById(R.id.map)).getMap().getOverlays().size() == 3);

		Me me = Robolectric.buildActivity(Me.class).setup().get();
		// relativeLayout6 opens More and relativeLayout5 opens AddressActivity.
		me.findViewById(R.id.relativeLayout6).performClick();
		follow(me, More.class);
		me.findViewById(R.id.relativeLayout5).performClick();
		follow(me, AddressActivity.class);

		// The route has two places, and the screen shows the last one, 软件大道, as the destination.
		// The coordinates are parsed from strings into floats.
		Route route = new Route();
		List<Place> poses = new ArrayList<Place>();
		for (String[] p : new String[][] { { "鼓楼广场", "32.0587", "118.7797" }, { "软件大道", "31.9802", "118.7687" } }) {
			Place place = new Place();
			place.setSitename(p[0]);
			place.setLant(Float.parseFloat(p[1]));
			place.setLogt(Float.parseFloat(p[2]));
			poses.add(place);
		}
		route.setPoses(poses);
		route.setDistance(9.4);
		BanCi banci = new BanCi();
		banci.setBanciid(201);
		banci.setLineid(2);
		Intent intent = new Intent(context(), SignUpActivity1.class).putExtra("route", route)
				.putExtra("banci", banci).putExtra("url", "http://api.shuttle.example/h5/line.html").putExtra("title", "线路");
		SignUpActivity1 detail = Robolectric.buildActivity(SignUpActivity1.class, intent).setup().get();
		assertEquals("软件大道", BookingTest.text(detail, R.id.tv_destination));
		// This is the fare the screen shows for this route and bus.
		assertEquals("4.5元", BookingTest.text(detail, R.id.ride_tv_monery));
		assertEquals("http://api.shuttle.example/h5/line.html", shadowOf((WebView) detail.findViewById(R.id.show)).getLastLoadedUrl());
		detail.findViewById(R.id.day_buy_btn).performClick();
		// The day-buy button starts the next screen with flag 1, while the rebuy path in
		// OrdersTest uses flag 2.
		assertEquals(1, followIntent(detail).getIntExtra("flag", 0));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BuyFragment2()).commit();
		// executePendingTransactions makes the commit run now, so the fragment's list exists
		// before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView rows = (ListView) host.findViewById(R.id.mListView);
		assertEquals(5, rows.getAdapter().getCount());
		// Row 0 must show five rows' worth of data in this exact bracketed form: time, price,
		// start, arrow, end, duration and distance.
		assertEquals(" [10:00] [4元] [仙林中心] [ → ] [广月路] [约1小时] [4公里]", rowText(rows, 0));
	}
}
