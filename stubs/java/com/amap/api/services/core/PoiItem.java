/* Stand-in for the AMap search SDK's PoiItem (outside code): a named place; toString gives its name. */
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	final String city;

	public PoiItem(LatLonPoint point, String title, String snippet, String city) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.city = city;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return city;
	}

	@Override
	public String toString() {
		return title;
	}
}
