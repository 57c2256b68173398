/*
 * Bean stored in MyApplication through setOrderdetail and read back with getOrderdetail. Money
 * amounts, discount and the start and total times are held as Strings, distance as a double and
 * time as a long. Nothing here parses or checks them, so callers convert text to numbers
 * themselves. Unset numbers are 0 and unset references are null.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 下单后在购票、支付界面间传递的订单
 */
public class OrderDetail implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing
	 * fields makes copies serialized before the change unreadable.
	 */
	private String id;
	private long time;
	private String day;
	private String allmoney;
	private String ticketprice;
	private String startplace;
	private String destination;
	/**
	 * Here distance is a double, unlike the int distance on the server order record.
	 */
	private double distance;
	private String startime;
	private String alltime;
	private String paytype;
	private String discount;
	private String lastpay;
	/**
	 * Serialized with the order, so the map must be a serializable type such as HashMap. It is
	 * null until set.
	 */
	private Map<String, String> mapOptional;
	private int banciid;
	private int lineid;
	/**
	 * Stored as given; nothing here relates the start index to the end index.
	 */
	private int startStationIndex;
	private int endStationIndex;
	/**
	 * Each OrderTickets in the list is serialized with the order and must be Serializable too.
	 */
	private List<OrderTickets> tickets;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}

	public String getTicketprice() {
		return ticketprice;
	}

	public void setTicketprice(String ticketprice) {
		this.ticketprice = ticketprice;
	}

	public String getStartplace() {
		return startplace;
	}

	public void setStartplace(String startplace) {
		this.startplace = startplace;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getStartime() {
		return startime;
	}

	public void setStartime(String startime) {
		this.startime = startime;
	}

	public String getAlltime() {
		return alltime;
	}

	public void setAlltime(String alltime) {
		this.alltime = alltime;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLastpay() {
		return lastpay;
	}

	public void setLastpay(String lastpay) {
		this.lastpay = lastpay;
	}

	public Map<String, String> getMapOptional() {
		return mapOptional;
	}

	public void setMapOptional(Map<String, String> mapOptional) {
		this.mapOptional = mapOptional;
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

	public List<OrderTickets> getTickets() {
		return tickets;
	}

	public void setTickets(List<OrderTickets> tickets) {
		this.tickets = tickets;
	}
}
