/*
 * Carries only an info string, with a getter and a setter.
 */
package com.seldatix.busdock2c.entity;

public class ticket_bean {
	private String info;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
