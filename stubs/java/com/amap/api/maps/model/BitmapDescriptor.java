/* Stand-in for the AMap map SDK's BitmapDescriptor (outside code): the drawable a marker shows. */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
