package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;
import cn.beecloud.BCPay;
import cn.beecloud.TestCashier;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpUtil;

/** Runs the app under Robolectric against a fresh backend replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer().start();
		System.setProperty("busdock.server", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// The app's tasks still loading end against the server and on their screens, not in the
		// next test.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	/** Points the app at a closed port of this machine: no request gets an answer. */
	protected static void serverDown() {
		System.setProperty("busdock.server", "http://127.0.0.1:1");
	}

	protected void serverUp() {
		System.setProperty("busdock.server", backend.url());
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main thread, after the given time has passed. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's threads and the main thread work until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the action with the app's background tasks held, then runs those: they end after it. */
	protected static void tasksEndAfter(Runnable action) {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			action.run();
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		for (Runnable task : held) {
			task.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another and starts that one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		T started = Robolectric.buildActivity(type, next[0]).setup().get();
		if (started instanceof Host) {
			waitFor(() -> ((ViewPager) started.findViewById(R.id.id_viewpager)).getAdapter() != null);
		}
		return started;
	}

	/** Waits for the activity to start another and gives that intent. */
	protected static Intent followIntent(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens Host (with the given intent, or none) and waits for its tabs. */
	protected static Host openHost(Intent intent) throws Exception {
		Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
		waitFor(() -> ((ViewPager) host.findViewById(R.id.id_viewpager)).getAdapter() != null);
		return host;
	}

	/** The device's network location moves to this point. */
	protected static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** Taps the list row at this position, once the list has it. */
	protected static void clickRow(ListView list, int position) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(position));
	}

	/** The view of a list's row, as the adapter shows it. */
	protected static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of a list's row. */
	protected static String rowText(ListView list, int position) {
		StringBuilder text = new StringBuilder();
		collect(row(list, position), text);
		return text.toString();
	}

	static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** A pending order paid through the payment stand-in, set to paid here, as the payment service would. */
	protected String paidOrder(BackendServer.Account account, long banciid, int from, int to, int inDays) throws Exception {
		String orderid = backend.placeOrder(account, banciid, from, to, inDays);
		BCPay.Cashier unpaid = TestCashier.set(paying());
		try {
			final BCResult[] answer = new BCResult[1];
			BCPay.getInstance(context()).reqAliPaymentAsync("码头快车", 800, orderid, null, result -> answer[0] = result);
			waitFor(() -> answer[0] != null);
		} finally {
			TestCashier.set(unpaid);
		}
		return orderid;
	}

	/** A cashier that pays and tells the backend, as the payment service does. */
	protected BCPay.Cashier paying() {
		return (channel, amount, billNum) -> {
			backend.paid(billNum, channel, amount);
			return new BCPayResult(BCPayResult.RESULT_SUCCESS, "", "");
		};
	}

	/** Stored credentials and a session, as after the splash's silent login. */
	protected BackendServer.Account signedIn(String mobile) throws Exception {
		BackendServer.Account account = loggedIn(mobile);
		JSONObject login = new JSONObject().put("mobile", mobile).put("password", account.passwordsms);
		assertEquals(0, HttpClientUtil.post(HttpUtil.IMPLICIT_LOGIN_URL, login, context()).getInt("status"));
		return account;
	}

	/** Stores credentials as a finished SMS login does, for an account the backend knows. */
	protected BackendServer.Account loggedIn(String mobile) {
		BackendServer.Account account = backend.register(mobile);
		context().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("mobile", mobile).putString("smscode", account.passwordsms)
				.putLong("id", account.id).commit();
		return account;
	}
}
