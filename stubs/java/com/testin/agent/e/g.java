/* Stand-in for the Testin crash SDK's general helpers (outside code). */
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class g {

	static Long time;

	/** Marks the time of the current report; null means now. */
	public static void a(Long when) {
		time = when != null ? when : System.currentTimeMillis();
	}

	/** True on wifi. */
	public static boolean h() {
		Context context = com.testin.agent.a.h.b;
		if (context == null) {
			return false;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String a(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
