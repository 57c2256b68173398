/*
 * Loads ride data from the server and keeps a locally stored ticket list in step with it. The
 * constructor fetches one URL and passes the reply through setBean, which fills rb only on status
 * 0. It then opens the DBManager that newData needs. newData makes its own request and replaces
 * the stored tickets with the reply's extraobj array on success. Otherwise it returns what is
 * already stored, or null for status 1.
 */
package com.seldatix.busdock2c.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.entity.DBManager;
import com.seldatix.busdock2c.entity.ride_bean;
import com.seldatix.busdock2c.entity.ride_bean_list;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.ui.ride;
import com.seldatix.busdock2c.util.Log2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ride_net {

	public ride_bean rb = new ride_bean();
	public JSONObject json_result;
	private DBManager mgr;
	private List<ride_bean_list> extraobj;

	/**
	 * setBean runs before mgr is assigned, so only newData, called after construction, touches the
	 * database.
	 */
	public ride_net(String url,Context context) {
		setBean(netData(url));
		mgr = new DBManager(context);
	}

	/*
	 * 描述：從網絡獲取車票列表並同步到本地數據庫，返回本地列表；status為1時返回null
	 */
	public List<ride_bean_list> newData(String url) {
		JSONObject json = HttpClientUtil.get(url);
		List<ride_bean_list> extraobj;
		// The stored list is read first. Its rows are the ones deleted on success, and it is the
		// result when the reply is null.
		List<ride_bean_list> tList = mgr.queryTicket();
		if (null != json) {
			try {
				if (json.getInt("status") == 0) {
					JSONArray hindex = json.getJSONArray("extraobj");
					extraobj = JSON.parseArray(hindex.toString(), ride_bean_list.class);
					// The stored rows are replaced by the server's list, whatever its length.
					mgr.deleteTicketList(tList);
					mgr.addTicketList(extraobj);
					tList.clear();
					tList = mgr.queryTicket();
				} else if (json.getInt("status") == 1) {
					tList = null;
				}

			} catch (JSONException e) {
				// A missing status or extraobj field falls back to a fresh read of the database.
				e.printStackTrace();
				tList = mgr.queryTicket();
			}

		} else {
			tList = mgr.queryTicket();
		}

		return tList;
	}

	/*
	 * 描述：返回網絡獲取的數據
	 */
	public JSONObject netData(String url) {
		Log2.e(ride.class, url);
		json_result = HttpClientUtil.get(url);
		if (null != json_result) {
			Log2.e(ride_net.class, json_result.toString());
			return json_result;
		} else {
			Log2.e(ride_net.class, "err:json_result = null");
			return null;
		}

	}

	/*
	 * 描述：設置Bean
	 */
	public ride_bean setBean(JSONObject jb) {
		if (jb == null) {
			Log2.e(ride_net.class, "网络返回值为空");
			return null;
		} else
			try {
				if (jb.getInt("status") == 0) {
					Log2.e(ride_net.class, "setBean=" + jb.toString());
					rb = JSON.parseObject(jb.toString(), ride_bean.class);
					return rb;
				} else {
					Log2.e(getClass(), "setBean=null");
					return null;
				}

			} catch (JSONException e) {
				Log2.err(ride_net.class, e);
			}

		return null;
	}

}
