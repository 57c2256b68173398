/* Stand-in for the andbase library's AbStringHttpResponseListener (outside code): the answer of an AbHttpUtil request. */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);

	public void onFinish() {
	}
}
