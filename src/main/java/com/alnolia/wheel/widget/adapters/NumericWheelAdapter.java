/*
 * Adapter whose items are the numbers minValue, minValue + step, and so on up to maxValue, each
 * formatted with String.format.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;

/**
 * Numbers from minValue up to maxValue by step, each shown through format (e.g. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private int step;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, 1, format);
    }

    /**
     * Item i is minValue + i * step: 0, 59, 10 gives 00, 10, ... 50.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 3 with min 0 and step 10 gives 30, which "%02d" shows as "30".
        return String.format(format, minValue + index * step);
    }

    @Override
    public int getItemsCount() {
        // Integer division drops a partial last step. For example, 0 to 59 by 10 gives 59 / 10 + 1
        // = 6 items, 0 through 50, and 0 to 60 would give 7.
        return (maxValue - minValue) / step + 1;
    }
}
