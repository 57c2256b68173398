/*
 * A searched place with a name, an address and two coordinates, all plain fields.
 */
package com.seldatix.busdock2c.entity;

/**
 * 搜索历史中的地点
 */
public class MyPoiItem {
	private String name;
	private String address;
	private double lat;
	private double log;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLog() {
		return log;
	}

	public void setLog(double log) {
		this.log = log;
	}

	/**
	 * List views that render items through toString, such as ArrayAdapter, show the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
