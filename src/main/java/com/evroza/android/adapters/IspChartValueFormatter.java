/*
 * Labels the x axis with four fixed strings, chosen by rounding x to an index. An index outside 0
 * to 3 gives an empty label.
 */
package com.evroza.android.adapters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class IspChartValueFormatter extends ValueFormatter {


    private String[] objects;

    public IspChartValueFormatter() {
        objects = new String[]{"دیگر","رایتل","ایرانسل","همراه اول",};
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if (this.getXValue(value) < objects.length && this.getXValue(value) >= 0) {
            return objects[getXValue(value)];
        }
        return "";
    }

    /**
     * Same half-up rounding as DateChartValueFormatter: 2.6 becomes 3, which picks the last label.
     */
    private int getXValue(float value) {
        int v = (int) value;
        if (value - v >= 0.5) return v + 1;
        else return v;
    }
}
