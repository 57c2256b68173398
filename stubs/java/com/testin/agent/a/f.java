/* Stand-in for the Testin crash SDK's submit thread (outside code): builds a submitted report and hands it to d. */
package com.testin.agent.a;

public class f extends Thread {

	private final d handler;
	private final com.testin.agent.b.a report;

	public f(d handler, int type, String name, String reason) {
		this.handler = handler;
		this.report = new com.testin.agent.b.a(10, type, name, reason);
	}

	@Override
	public void run() {
		handler.a(report);
	}
}
