/*
 * Shares one static string-to-long map across the app through the Application subclass.
 */
package com.seldatix.busdock2c.util;

import android.app.Application;

import java.util.Map;

public class App extends Application{
	public static Map<String, Long> map;

}
