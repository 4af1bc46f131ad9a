/*
 * Supplies labels for a bar chart of neighborhoods. X-axis values are rounded to the nearest index
 * into the given list and shown as that neighborhood's title. Point and bar labels show each
 * entry's y value cut to a whole number. The list is kept by reference, so labels follow its
 * contents at draw time.
 */
package com.evroza.android.adapters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.evroza.android.models.Neighborhood;

import java.util.ArrayList;

public class NeighborhoodsChartValueFormatter extends ValueFormatter {

    private ArrayList<Neighborhood> objects;
    private int counterOne = 0;
    private int counterTwo = 0;
    private int counterThree = 0;

    public NeighborhoodsChartValueFormatter(ArrayList<Neighborhood> objects) {
        this.objects = objects;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Indexes outside the list, such as -1 or size(), get an empty label instead of throwing.
        int xValue = getXValue(value);
        if (xValue < objects.size() && xValue >= 0)
            return objects.get(xValue).getTitle();
        else
            return "";
    }

    @Override
    public String getPointLabel(Entry entry) {
        return String.valueOf((int) entry.getY());
    }

    @Override
    public String getBarLabel(BarEntry barEntry) {
        return String.valueOf((int) barEntry.getY());
    }

    // Rounds the axis value to the nearest index
    private int getXValue(float value) {
        int xValue = (int) value;
        // The cast cuts toward zero, so 2.5 becomes 3 and 2.49 stays 2, while -0.7 casts to 0 and
        // stays 0.
        if (value - xValue >= 0.5)
            xValue++;

        return xValue;
    }
}
