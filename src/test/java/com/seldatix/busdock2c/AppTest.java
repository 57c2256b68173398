package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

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
	public void stopBackend() {
		backend.stop();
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

	/** Waits for the activity to start another and starts that one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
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
