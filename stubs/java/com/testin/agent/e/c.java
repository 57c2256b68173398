/* Stand-in for the Testin crash SDK's network helpers (outside code): connectivity, and the report server's address. */
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c {

	public static boolean a(Context context) {
		if (context == null) {
			return false;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String a(String path) {
		return "https://crash.report.example" + path;
	}
}
