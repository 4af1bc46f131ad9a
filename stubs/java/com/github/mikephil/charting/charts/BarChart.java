/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public boolean isFitBars() {
        return fitBars;
    }
}
