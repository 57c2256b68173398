/*
 * Holds one system message as a plain bean with a numeric type, a title, a subtitle and a creation
 * time kept as a long; myMsgBean.Extraobj lists these per page.
 */
package com.seldatix.busdock2c.entity;

/**
 * 系统消息，type 1-6
 */
public class msg {
	private int type;
	private String title;
	private String subtitle;
	private long ctime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
