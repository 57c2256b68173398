/* Stand-in for the AMap location SDK's error holder (outside code): 0 means the fix has an address. */
package com.amap.api.location;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
