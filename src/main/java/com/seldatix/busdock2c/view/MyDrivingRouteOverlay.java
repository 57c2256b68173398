/*
 * Draws a driving route on an AMap map from a DrivePath between a start and an end point, and
 * swaps the library's start and end markers for the app's start_icon and end_icon drawables.
 */
package com.seldatix.busdock2c.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.seldatix.busdock2c.R;

import java.util.List;

/**
 * 显示驾车路线的覆盖物
 *
 */
public class MyDrivingRouteOverlay extends  DrivingRouteOverlay {

	/**
	 * Variant that also hands the base overlay a list of waypoints the route passes through.
	 */
	public MyDrivingRouteOverlay(Context context, AMap amap,
			DrivePath drivePath, LatLonPoint latLonPoint, LatLonPoint latLonPoint2,
			List<LatLonPoint> throughPointList) {
		super(context, amap, drivePath, latLonPoint, latLonPoint2,
				throughPointList);
	}

	/**
	 * Variant with start and end points only.
	 */
	public MyDrivingRouteOverlay(Context context, AMap amap,
			DrivePath drivePath, LatLonPoint latLonPoint,
			LatLonPoint latLonPoint2) {
		super(context, amap, drivePath, latLonPoint, latLonPoint2);
	}

	
	/* (non-Javadoc)
	 * @see com.amap.api.maps.overlay.DrivingRouteOverlay#getStartBitmapDescriptor()
	 */
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		// Overrides the base overlay's start marker image with the start_icon drawable.
		return BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
	}
	
	/* (non-Javadoc)
	 * @see com.amap.api.maps.overlay.DrivingRouteOverlay#getEndBitmapDescriptor()
	 */
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		// Same for the end marker, using end_icon.
		return BitmapDescriptorFactory.fromResource(R.drawable.end_icon);
	}
	
	

}
