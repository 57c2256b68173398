/*
 * Requests a recommendation reply over HTTP as soon as it is constructed: netData keeps the raw
 * JSON in json_result, and setBean maps it into rb only when its status field is 0. Callers read
 * rb afterwards. On a null reply, a nonzero status or a missing status field, rb stays the empty
 * bean it started as, and setBean returns null.
 */
package com.seldatix.busdock2c.network;

import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.RecommendActivity;
import com.seldatix.busdock2c.entity.recommend_bean;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.util.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class recommend_net {

	public recommend_bean rb = new recommend_bean();
	public JSONObject json_result;


	public recommend_net(String url) {
		setBean(netData(url));

	}

	/*
	 * 描述：返回網絡獲取的數據
	 */
	public JSONObject netData(String url) {
		Log2.e(RecommendActivity.class, url);
		json_result = HttpClientUtil.get(url);
		if (null != json_result) {
			Log2.e(recommend_net.class, json_result.toString());
			return json_result;
		} else {
			Log2.e(recommend_net.class, "err:json_result = null");
			return null;
		}

	}

	/*
	 * 描述：設置Bean
	 */
	public recommend_bean setBean(JSONObject jb) {
		if (jb == null) {
			Log2.e(recommend_net.class, "网络返回值为空");
			return null;
		} else
			try {
				if (jb.getInt("status") == 0) {
					Log2.e(recommend_net.class, "setBean=" + jb.toString());
					rb = JSON.parseObject(jb.toString(), recommend_bean.class);
					return rb;
				} else {
					Log2.e(getClass(), "setBean=null");
					return null;
				}

			} catch (JSONException e) {
				Log2.err(recommend_net.class, e);
			}

		return null;
	}

}
