/*
 * Models the answer of a message query as nested beans: an info string plus an Extraobj that
 * carries a count, the Page that was asked for and the msg items on that page. The nested classes
 * are static, so each can be created without a myMsgBean instance.
 */
package com.seldatix.busdock2c.entity;

import java.util.List;

/**
 * 消息查询的返回：info 与分页的消息列表
 */
public class myMsgBean {
	private String info;
	private Extraobj extraobj;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Extraobj getExtraobj() {
		return extraobj;
	}

	public void setExtraobj(Extraobj extraobj) {
		this.extraobj = extraobj;
	}

	public static class Extraobj {
		/**
		 * Count as set by whoever fills the bean; nothing in this class ties it to the size of
		 * lst.
		 */
		private int cnt;
		private Page page;
		private List<msg> lst;

		public int getCnt() {
			return cnt;
		}

		public void setCnt(int cnt) {
			this.cnt = cnt;
		}

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<msg> getLst() {
			return lst;
		}

		public void setLst(List<msg> lst) {
			this.lst = lst;
		}
	}

	/**
	 * Paging values: which page this is and how many items a page holds.
	 */
	public static class Page {
		private int currentPage;
		private int pageSize;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}
}
