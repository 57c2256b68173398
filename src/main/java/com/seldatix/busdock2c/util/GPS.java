/*
 * Only writes an entry message through Log2 when checkGPS is called.
 */
package com.seldatix.busdock2c.util;

public class GPS {

	public void checkGPS() {
		Log2.e(getClass(), "entry checkGPS");
	}

}
