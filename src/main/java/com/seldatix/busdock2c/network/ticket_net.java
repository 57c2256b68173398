/*
 * Fetches ticket details on construction and maps a status-0 reply into tb, keeping the raw reply
 * in json_result.
 */
package com.seldatix.busdock2c.network;

import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.ticket_bean;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class ticket_net {

	public ticket_bean tb = new ticket_bean();
	public JSONObject json_result;

	public ticket_net(String url) {
		setBean(netData(url));
	}

	public JSONObject netData(String url) {
		Log2.e(ticket_net.class, url);
		json_result = HttpClientUtil.get(url);
		if (null != json_result) {
			Log2.e(ticket_net.class, json_result.toString());
			return json_result;
		} else {
			Log2.e(ticket_net.class, "err:json_result = null");
			return null;
		}

	}

	public ticket_bean setBean(JSONObject jb) {
		if (jb == null) {
			Log2.e(ticket_net.class, "网络返回值为空");
			return null;
		} else
			try {
				if (jb.getInt("status") == 0) {
					Log2.e(ticket_net.class, "setBean=" + jb.toString());
					tb = JSON.parseObject(jb.toString(), ticket_bean.class);
					return tb;
				} else {
					// For any other status the server's info text is written into the existing tb,
					// yet the method still returns null, so callers read the message from tb.
					tb.setInfo(jb.getString("info"));
				}

			} catch (JSONException e) {
				Log2.err(ticket_net.class, e);
			}

		return null;
	}

}
