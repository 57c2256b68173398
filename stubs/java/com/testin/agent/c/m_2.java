/* Stand-in for the Testin crash SDK's request payload (outside code): an action and its data. */
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class m_2 {

	private String action;
	private String data;

	public void a(String action) {
		this.action = action;
	}

	public void b(String data) {
		this.data = data;
	}

	public JSONObject a() {
		try {
			return new JSONObject().put("action", action).put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
