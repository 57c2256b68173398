/* Stand-in for the andbase library's wheel adapter type (outside code). */
package com.ab.view.wheel;

public interface AbWheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
