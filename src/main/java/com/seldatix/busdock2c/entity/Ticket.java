/*
 * Serializable ticket with a String id, a long usetime and an int tpriceorg, held through plain
 * getters and setters with no checks.
 */
package com.seldatix.busdock2c.entity;

import java.io.Serializable;

public class Ticket implements Serializable {

	private String id;
	private long usetime;
	private int tpriceorg;
	
	public int getTpriceorg() {
		return tpriceorg;
	}

	public void setTpriceorg(int tpriceorg) {
		this.tpriceorg = tpriceorg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getUsetime() {
		return usetime;
	}

	public void setUsetime(long usetime) {
		this.usetime = usetime;
	}

}
