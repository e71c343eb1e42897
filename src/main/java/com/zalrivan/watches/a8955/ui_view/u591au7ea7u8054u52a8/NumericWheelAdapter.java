/*
 * Supplies a wheel with the integers minValue through maxValue inclusive, as text.
 */
package com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8;

/**
 * The numbers min..max for a WheelView, two digits wide ("05"); item index = value - min.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // %02d pads only single digits: 7 shows "07", 123 stays "123".
        return String.format("%02d", minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // The value is never below 2, matching the padding. With min 0 and max 120 it is max(2,
        // max(3, 1)) = 3.
        return Math.max(2, Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length()));
    }
}
