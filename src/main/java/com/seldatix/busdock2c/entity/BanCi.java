/*
 * Serializable holder for one scheduled run: its ids, distance, a long maxtime, an int minprice
 * and gotime, and the starting and terminus names. It has plain getters and setters with no
 * checks, so any value, including null names, is kept as set. No serialVersionUID is declared, so
 * changing the fields changes the serialized form.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;

//班次
public class BanCi implements Serializable {

	private int banciid;
	private double distance;
	private int lineid;
	/**
	 * A long, unlike the int gotime, so it can hold values beyond int range.
	 */
	private long maxtime;
	/**
	 * Whole numbers only, so a fractional price cannot be held here.
	 */
	private int minprice;
	private int gotime;
	private String starting;
	private String terminus;

	public int getGotime() {
		return gotime;
	}

	public void setGotime(int gotime) {
		this.gotime = gotime;
	}

	public int getBanciid() {
		return banciid;
	}

	public void setBanciid(int banciid) {
		this.banciid = banciid;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getLineid() {
		return lineid;
	}

	public void setLineid(int lineid) {
		this.lineid = lineid;
	}

	public long getMaxtime() {
		return maxtime;
	}

	public void setMaxtime(long maxtime) {
		this.maxtime = maxtime;
	}

	public int getMinprice() {
		return minprice;
	}

	public void setMinprice(int minprice) {
		this.minprice = minprice;
	}

	public String getStarting() {
		return starting;
	}

	public void setStarting(String starting) {
		this.starting = starting;
	}

	public String getTerminus() {
		return terminus;
	}

	public void setTerminus(String terminus) {
		this.terminus = terminus;
	}

}
