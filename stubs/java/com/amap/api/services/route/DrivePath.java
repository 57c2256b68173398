/* Stand-in for the AMap search SDK's DrivePath (outside code): the points of a drive, its length and time. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {

	private final List<LatLonPoint> polyline;
	private final float distance;
	private final long duration;

	DrivePath(List<LatLonPoint> polyline, float distance, long duration) {
		this.polyline = polyline;
		this.distance = distance;
		this.duration = duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}
}
