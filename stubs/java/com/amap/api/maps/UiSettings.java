/* Stand-in for the AMap map SDK's UiSettings (outside code). */
package com.amap.api.maps;

public class UiSettings {

	boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
