/*
 * Serializable record of one HongBao: its id and acntid, the long ctime, timefrom and timeto, the
 * int useoverlay, pricelimit, money and source, and the text fields bancitype, linelimit,
 * citylimit and mark. It has only plain getters and setters, so nothing checks that timefrom comes
 * before timeto or that money is positive.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, adding or removing fields changes the serialized form.
 */
public class HongBao implements Serializable {
	private long id;
	private long acntid;
	private long ctime;
	private long timefrom;
	/**
	 * No order between timefrom and timeto is checked, so callers must compare them themselves.
	 */
	private long timeto;
	private int useoverlay;
	private int pricelimit;
	private int money;
	private String bancitype;
	/**
	 * The limit fields are held as raw text, and any parsing is left to the callers.
	 */
	private String linelimit;
	private String citylimit;
	private int source;
	private String mark;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAcntid() {
		return acntid;
	}

	public void setAcntid(long acntid) {
		this.acntid = acntid;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getTimefrom() {
		return timefrom;
	}

	public void setTimefrom(long timefrom) {
		this.timefrom = timefrom;
	}

	public long getTimeto() {
		return timeto;
	}

	public void setTimeto(long timeto) {
		this.timeto = timeto;
	}

	public int getUseoverlay() {
		return useoverlay;
	}

	public void setUseoverlay(int useoverlay) {
		this.useoverlay = useoverlay;
	}

	public int getPricelimit() {
		return pricelimit;
	}

	public void setPricelimit(int pricelimit) {
		this.pricelimit = pricelimit;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getBancitype() {
		return bancitype;
	}

	public void setBancitype(String bancitype) {
		this.bancitype = bancitype;
	}

	public String getLinelimit() {
		return linelimit;
	}

	public void setLinelimit(String linelimit) {
		this.linelimit = linelimit;
	}

	public String getCitylimit() {
		return citylimit;
	}

	public void setCitylimit(String citylimit) {
		this.citylimit = citylimit;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
