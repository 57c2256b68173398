/* Stand-in for the Testin crash SDK's report helpers (outside code): keep a report, or give its payload. */
package com.testin.agent.e;

import android.content.Context;

public class a {

	public static void a(Context context, com.testin.agent.b.a report) {
		new com.testin.agent.b.c(context).keep(report);
	}

	public static String a(com.testin.agent.b.a report) {
		return report.toJson().toString();
	}

	public static String b(com.testin.agent.b.a report) {
		return report.toJson().toString();
	}
}
