/* Stand-in for the Testin crash SDK's settings reader (outside code). */
package com.testin.agent.e;

import android.content.Context;

public class d {

	/** Connection time-out in milliseconds. */
	public static int f(Context context) {
		return 30 * 1000;
	}
}
