/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers: a pie holds one data set. */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
