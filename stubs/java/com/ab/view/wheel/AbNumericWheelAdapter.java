/* Stand-in for the andbase library's AbNumericWheelAdapter (outside code): the whole numbers from min to max, two digits. */
package com.ab.view.wheel;

public class AbNumericWheelAdapter implements AbWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format("%02d", minValue + index);
	}
}
