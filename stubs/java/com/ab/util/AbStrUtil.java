/* Stand-in for the andbase library's AbStrUtil (outside code). */
package com.ab.util;

public class AbStrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
