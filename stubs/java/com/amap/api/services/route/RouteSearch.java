/*
 * Stand-in for the AMap search SDK's RouteSearch (outside code): a drive route is the straight
 * segments from the start through the given points to the end; its distance is the sum of their
 * haversine lengths and its duration that distance at 30 km/h. The result reaches the listener on
 * the main thread.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

	public static final int DrivingDefault = 0;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedByPoints;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	static DriveRouteResult drive(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null) {
			points.addAll(query.passedBy);
		}
		points.add(query.fromAndTo.to);
		double meters = 0;
		for (int i = 1; i < points.size(); i++) {
			meters += PoiSearch.meters(points.get(i - 1), points.get(i));
		}
		DrivePath path = new DrivePath(points, (float) meters, Math.round(meters / (30000 / 3600.0)));
		return new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
				Collections.singletonList(path));
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		final DriveRouteResult result = drive(query);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 0);
				}
			}
		});
	}
}
