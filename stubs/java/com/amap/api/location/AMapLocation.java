/* Stand-in for the AMap location SDK's AMapLocation (outside code): an Android location with the city it lies in. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;
	private final AMapLocException exception;

	public AMapLocation(Location location, String city, int errorCode) {
		super(location);
		this.city = city;
		this.exception = new AMapLocException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	@Override
	public String toString() {
		return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + city + "]";
	}
}
