/*
 * Wraps a ticket-list answer: an info string and a list of ride_bean_list items stored under the
 * name extraobj.
 */
package com.seldatix.busdock2c.entity;

import java.util.List;

/**
 * 我的车票：info 与车票列表
 */
public class ride_bean {
	private String info;
	private List<ride_bean_list> extraobj;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<ride_bean_list> getExtraobj() {
		return extraobj;
	}

	public void setExtraobj(List<ride_bean_list> extraobj) {
		this.extraobj = extraobj;
	}
}
