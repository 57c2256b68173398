/*
 * Stand-in for the AMap map SDK's DrivingRouteOverlay (outside code): adds the drive path's line
 * and start and end markers to the map's kept overlays, and moves the camera to the route.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	private final AMap map;
	private final DrivePath path;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final List<Object> added = new ArrayList<Object>();

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start,
			LatLonPoint end, List<LatLonPoint> throughPoints) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.end = end;
	}

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start,
			LatLonPoint end) {
		this(context, map, path, start, end, null);
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	public void setNodeIconVisibility(boolean visible) {
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	public void addToMap() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint p : path.getPolyline()) {
			points.add(latLng(p));
		}
		added.add(new Polyline(points));
		added.add(new Marker(latLng(start), getStartBitmapDescriptor()));
		added.add(new Marker(latLng(end), getEndBitmapDescriptor()));
		map.getOverlays().addAll(added);
	}

	public void removeFromMap() {
		map.getOverlays().removeAll(added);
		added.clear();
	}

	/**
	 * In this stub, zoomToSpan only recentres the camera on the midpoint of start and end and
	 * keeps the current zoom, whereas the AMap overlay fits the camera to the bounds of the whole
	 * route.
	 */
	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
				(start.getLatitude() + end.getLatitude()) / 2,
				(start.getLongitude() + end.getLongitude()) / 2)));
	}
}
