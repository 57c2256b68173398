/* Stand-in for the AMap map SDK's Polyline (outside code): a line through points, kept by the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

	private final List<LatLng> points;

	public Polyline(List<LatLng> points) {
		this.points = points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
