/*
 * Singleton uncaught-exception handler that reports a crash before passing it on.
 * uncaughtException calls a(int, String, String), which starts e and polls every millisecond until
 * reportDone is set; a(report) sets it on its offline return and in the finally around its send.
 * Afterwards control goes to testinHandler after two seconds, or else to the default handler
 * captured at creation.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class d implements Thread.UncaughtExceptionHandler {

	/**
	 * Built once by a(Context); later calls return it and ignore their context.
	 */
	private static d instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	Context mContext;
	public static TestinUncaughtExceptionHandler testinHandler;
	/**
	 * Checked by uncaughtException to avoid reporting twice; nothing in this class clears it.
	 */
	boolean reportDone = false;
	/**
	 * When true, b returns without starting f.
	 */
	boolean f = false;

	private d(Context context) {
		this.mContext = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static d a(Context context) {
		if (instance == null) {
			instance = new d(context);
		}
		return instance;
	}

	void a(com.testin.agent.b.a report) {

		int en = 0;
		com.testin.agent.c.m_2 rp = new com.testin.agent.c.m_2();
		com.testin.agent.b.c reportCache = new com.testin.agent.b.c(mContext);
		com.testin.agent.c.m_2 cacheReportPayload = reportCache.b();

		// Offline, or wifi-only without wifi: the report takes the same path as a failed send, and
		// reportDone is set.
		if (!com.testin.agent.e.c.a(mContext)
				|| (!com.testin.agent.e.g.h() && h.a
						.isReportOnlyWifi())) {
			com.testin.agent.e.a.a(mContext, report);
			reportDone = true;
			return;
		}

		// The type code picks the payload: "10" gives action submit, "11" gives exception, any
		// other leaves rp unfilled.
		switch (Integer.valueOf(report.c())) {
		case 10:
			rp.a("submit");
			rp.b(com.testin.agent.e.a.a(report));
			break;
		case 11:
			rp.a("exception");
			rp.b(com.testin.agent.e.a.b(report));
			break;
		default:
			break;
		}

		// The new payload goes first, then any cached payload, so both travel in one request.
		JSONArray array = new JSONArray();
		array.put(rp.a());
		if (cacheReportPayload != null) {
			array.put(cacheReportPayload.a());
		}
		try {

			com.testin.agent.e.g.a((Long) null);

			int conn_timeout = com.testin.agent.e.d.f(mContext);
			String result = k.a(com.testin.agent.e.c.a(
					"/cpi/crash"), array.toString(), "submore", conn_timeout);

			if (TextUtils.isEmpty(result)) {
				com.testin.agent.e.a.a(mContext, report);
				return;
			}

			JSONObject json = new JSONObject(result);
			// A missing en throws into the catch. en 0 calls reportCache.a(-1); any other value
			// passes the report to e.a.a and calls reportCache.b(-1), each cache call only if a
			// cached payload was sent.
			en = json.getInt("en");

			switch (en) {
			case 0:
				if (cacheReportPayload != null) {
					reportCache.a(-1);
				}
				break;

			default:
				com.testin.agent.e.a.a(mContext, report);
				if (cacheReportPayload != null) {
					reportCache.b(-1);
				}
				break;
			}

		} catch (Exception ex) {
			// Any parse or network failure takes the same fallback and also posts the exception
			// itself through a(Exception).
			com.testin.agent.e.a.a(mContext, report);
			a(ex);
		} finally {
			// Setting reportDone releases the waiting loop in a(int, String, String).
			reportDone = true;
		}

	}

	/**
	 * Posts {"et": g.a(ex)} tagged sdkcatch, under the same wifi-only rule and only when
	 * e.c.a(h.b) holds; every failure inside is swallowed.
	 */
	public static void a(Exception ex) {
		String eString = "";
		JSONObject json = null;

		try {
			if (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi())
				return;
			json = new JSONObject();
			json.put("et", com.testin.agent.e.g.a(ex));
			eString = json.toString();
			if (com.testin.agent.e.c.a(h.b)) {
				int conn_timeout = 30 * 1000;
				k.a(
						com.testin.agent.e.c.a("/cpi/crash"),
						eString, "sdkcatch", conn_timeout);
			}
		} catch (Exception nex) {

		}
	}

	/**
	 * Blocks the calling thread until reportDone is true; with a null context it only posts an SDK
	 * error and returns without starting e.
	 */
	public void a(int type, String name, String reason) {
		if (mContext == null) {
			a(new Exception("mContext is null"));
			return;
		}

		com.testin.agent.e.g.a((Long) null);

		e reportThread = new e(this, type, name, reason);
		reportThread.start();

		// 保证这次错误信息发送完成
		while (!reportDone) {
			try {
				Thread.sleep(1);
			} catch (Exception ex) {
				a(ex);
			}
		}
	}

	/**
	 * Starts f like a(int, String, String) starts e, but does not wait.
	 */
	public void b(int type, String name, String reason) {
		if (mContext == null || f)
			return;

		com.testin.agent.e.g.a((Long) null);

		f submitThread = new f(this, type, name, reason);
		submitThread.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (reportDone) { // 防止重复发
			// A report already finished, so the process is ended instead of sending another.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// 在这里向测试云发送错误信息。
			String reason = com.testin.agent.e.g.a(ex);
			a(0, reason, "");
		}
		if (testinHandler != null) {
			try {
				Thread.sleep(2 * 1000);
			} catch (Exception e) {
				a(e);
			}
			testinHandler.testinUncaughtException();
		} else {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}

	}

}
