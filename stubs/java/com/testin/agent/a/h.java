/* Stand-in for the Testin crash SDK's settings holder (outside code): reports go out on any network. */
package com.testin.agent.a;

import android.content.Context;

public class h {

	public static h a = new h();
	public static Context b;

	public boolean isReportOnlyWifi() {
		return false;
	}
}
