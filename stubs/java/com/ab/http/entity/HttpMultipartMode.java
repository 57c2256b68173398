/* Stand-in for the andbase library's HttpMultipartMode (outside code): hands on to httpmime's modes. */
package com.ab.http.entity;

public enum HttpMultipartMode {
	STRICT, BROWSER_COMPATIBLE
}
