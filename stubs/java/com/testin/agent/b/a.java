/* Stand-in for the Testin crash SDK's report (outside code): kind (10 submit, 11 exception), type, name, reason, time. */
package com.testin.agent.b;

import org.json.JSONException;
import org.json.JSONObject;

public class a {

	private final int kind;
	private final int type;
	private final String name;
	private final String reason;
	private final long time = System.currentTimeMillis();

	public a(int kind, int type, String name, String reason) {
		this.kind = kind;
		this.type = type;
		this.name = name;
		this.reason = reason;
	}

	public String c() {
		return String.valueOf(kind);
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("kind", kind).put("type", type).put("name", name)
					.put("reason", reason).put("time", time);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
