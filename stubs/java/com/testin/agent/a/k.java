/* Stand-in for the Testin crash SDK's sender (outside code): the report server is not rebuilt, so nothing answers. */
package com.testin.agent.a;

public class k {

	public static String a(String url, String body, String type, int timeout) {
		return null;
	}
}
