/* Stand-in for the Testin crash SDK's report cache (outside code): reports kept in the app's preferences until sent. */
package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.m_2;

import org.json.JSONArray;
import org.json.JSONException;

public class c {

	static final String PREFS = "testin_reports";
	private final SharedPreferences prefs;

	public c(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public JSONArray reports() {
		try {
			return new JSONArray(prefs.getString("reports", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public void keep(a report) {
		prefs.edit().putString("reports", reports().put(report.toJson()).toString()).commit();
	}

	/** The kept reports as one payload, or null when none are kept. */
	public m_2 b() {
		JSONArray kept = reports();
		if (kept.length() == 0) {
			return null;
		}
		m_2 payload = new m_2();
		payload.a("cache");
		payload.b(kept.toString());
		return payload;
	}

	/** The kept reports were accepted: forget them. */
	public void a(int id) {
		prefs.edit().remove("reports").commit();
	}

	/** The kept reports were refused: they stay for the next try. */
	public void b(int id) {
	}
}
