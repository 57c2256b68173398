/* Stand-in for the Testin crash SDK's report thread (outside code): builds the crash report and hands it to d. */
package com.testin.agent.a;

public class e extends Thread {

	private final d handler;
	private final com.testin.agent.b.a report;

	public e(d handler, int type, String name, String reason) {
		this(handler, 11, type, name, reason);
	}

	e(d handler, int kind, int type, String name, String reason) {
		this.handler = handler;
		this.report = new com.testin.agent.b.a(kind, type, name, reason);
	}

	@Override
	public void run() {
		handler.a(report);
	}
}
