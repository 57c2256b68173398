/*
 * Serializable value holder for one ride record: ids, prices, timing values, site indexes, state,
 * a mobile number and a list of Place positions. It has no logic of its own; each field is read
 * and written only through a plain getter and setter, with no checks on ranges or nulls.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;
import java.util.List;

public class ride_bean_list implements Serializable{

	/**
	 * Numeric fields start at 0 and the String and List fields at null until a setter runs, so
	 * readers must handle unset values.
	 */
	private double distance;
	private long usetime;
	private long acntid;
	private long busid;
	private long banciid;
	private String orderid;
	private String id;
	private int tpricebuy;
	private int tpriceorg;
	private long timediff;
	private int sitefrom;
	private int siteto;
	private String num;
	private int state;
	private String mobile;
	/**
	 * Place has no import, so it resolves to a type in this same package.
	 */
	private List<Place> poses;
	
	
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public long getBanciid() {
		return banciid;
	}
	public void setBanciid(long banciid) {
		this.banciid = banciid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getTpricebuy() {
		return tpricebuy;
	}
	public void setTpricebuy(int tpricebuy) {
		this.tpricebuy = tpricebuy;
	}
	public int getTpriceorg() {
		return tpriceorg;
	}
	public void setTpriceorg(int tpriceorg) {
		this.tpriceorg = tpriceorg;
	}
	public long getTimediff() {
		return timediff;
	}
	public void setTimediff(long timediff) {
		this.timediff = timediff;
	}
	public int getSitefrom() {
		return sitefrom;
	}
	public void setSitefrom(int sitefrom) {
		this.sitefrom = sitefrom;
	}
	public int getSiteto() {
		return siteto;
	}
	public void setSiteto(int siteto) {
		this.siteto = siteto;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getUsetime() {
		return usetime;
	}
	public void setUsetime(long usetime) {
		this.usetime = usetime;
	}
	public long getAcntid() {
		return acntid;
	}
	public void setAcntid(long acntid) {
		this.acntid = acntid;
	}
	public long getBusid() {
		return busid;
	}
	public void setBusid(long busid) {
		this.busid = busid;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public List<Place> getPoses() {
		return poses;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getPoses.
	 */
	public void setPoses(List<Place> poses) {
		this.poses = poses;
	}
	
}
