/*
 * A city's id and name; CityActivity shows one row per city from getCity.
 */
package com.seldatix.busdock2c.entity;

/**
 * 开通的城市
 */
public class City {
	private int id;
	private String city;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
