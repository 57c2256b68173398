/* Stand-in for the Testin crash SDK's submit thread (outside code): a report the app submits itself, handed to d. */
package com.testin.agent.a;

public class f extends e {

	public f(d handler, int type, String name, String reason) {
		super(handler, 10, type, name, reason);
	}
}
