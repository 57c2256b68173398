/* Stand-in for the Testin crash SDK's callback type (outside code). */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
