/*
 * Turns an inclusive integer range into indexed wheel labels.
 */
package com.garmetor.huikebao.date;

/**
 * 滚轮的数字项：从minValue到maxValue，按format显示(如"%02d")
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// The count is inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Index 0 is minValue; for example min 1, format %02d and index 4 give 05.
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
