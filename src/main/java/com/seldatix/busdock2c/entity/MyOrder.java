/*
 * Serializable order record with plain getters and setters for route endpoints, prices, distance,
 * station indexes, banci and line ids, pay type and a ticket list. No method computes or checks
 * anything. Each field keeps whatever was set, with numbers defaulting to 0 and references to
 * null.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的订单
 */
public class MyOrder implements Serializable {
	/**
	 * No serialVersionUID is declared, so one is derived from the class shape. Adding, removing or
	 * retyping fields makes copies serialized earlier unreadable.
	 */
	private String orderid;
	/**
	 * ordertime is a long while gotime is text; neither is converted here.
	 */
	private long ordertime;
	private String gotime;
	private String starting;
	private String terminus;
	/**
	 * Prices and distance are held as whole ints.
	 */
	private int priceorg;
	private int pricebuy;
	private int distance;
	private long timediff;
	private int startStationIndex;
	private int endStationIndex;
	private int banciid;
	private int lineid;
	private String paytype;
	/**
	 * Serialized with the order, so each Ticket in it must be Serializable too. The list is null
	 * when never set.
	 */
	private List<Ticket> tickets;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}

	public String getGotime() {
		return gotime;
	}

	public void setGotime(String gotime) {
		this.gotime = gotime;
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

	public int getPriceorg() {
		return priceorg;
	}

	public void setPriceorg(int priceorg) {
		this.priceorg = priceorg;
	}

	public int getPricebuy() {
		return pricebuy;
	}

	public void setPricebuy(int pricebuy) {
		this.pricebuy = pricebuy;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getTimediff() {
		return timediff;
	}

	public void setTimediff(long timediff) {
		this.timediff = timediff;
	}

	public int getStartStationIndex() {
		return startStationIndex;
	}

	public void setStartStationIndex(int startStationIndex) {
		this.startStationIndex = startStationIndex;
	}

	public int getEndStationIndex() {
		return endStationIndex;
	}

	public void setEndStationIndex(int endStationIndex) {
		this.endStationIndex = endStationIndex;
	}

	public int getBanciid() {
		return banciid;
	}

	public void setBanciid(int banciid) {
		this.banciid = banciid;
	}

	public int getLineid() {
		return lineid;
	}

	public void setLineid(int lineid) {
		this.lineid = lineid;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}
}
