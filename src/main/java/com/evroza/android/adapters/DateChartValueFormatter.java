/*
 * Supplies chart labels for MPAndroidChart. An x-axis label is taken from the list element at the
 * rounded x value, whose date becomes a Persian-calendar label. Point labels show the y value
 * truncated to an int, and bar labels show y unchanged, both with US digit grouping.
 */
package com.evroza.android.adapters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.evroza.android.models.MarketerStat;
import com.evroza.android.models.UserStat;
import com.evroza.android.models.campaign.stats.DailyStat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class DateChartValueFormatter<T> extends ValueFormatter {

    private ArrayList<T> objects;
    private int i = 0, j = 0, k = 0;

    public DateChartValueFormatter(ArrayList<T> objects) {
        this.objects = objects;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // An index outside the list, and any element that is not one of the three stat types,
        // gives an empty label.
        if (this.getXValue(value) < objects.size() && this.getXValue(value) >= 0) {
            if (objects.get(this.getXValue(value)) instanceof UserStat) {
                UserStat userStat = (UserStat) objects.get(this.getXValue(value));
                PersianDate pd = new PersianDate(userStat.getDate());
                PersianDateFormat pdf = new PersianDateFormat("m/d");
                // "MONTHLY" labels only the month and "YEARLY" only the year. Any other type keeps
                // the month/day pattern that DailyStat always uses.
                switch (userStat.getType()) {
                    case "MONTHLY":
                        pdf = new PersianDateFormat("m");
                        break;
                    case "YEARLY":
                        pdf = new PersianDateFormat("y");
                        break;
                }
                return pdf.format(pd);
            } else if (objects.get(this.getXValue(value)) instanceof DailyStat) {
                DailyStat dailyStat = (DailyStat) objects.get(this.getXValue(value));

                PersianDate pd = new PersianDate(dailyStat.getDate());
                PersianDateFormat pdf = new PersianDateFormat("m/d");
                return pdf.format(pd);
            } else if (objects.get(this.getXValue(value)) instanceof MarketerStat) {

                MarketerStat marketerStat = (MarketerStat) objects.get(this.getXValue(value));
                PersianDate pd = new PersianDate(marketerStat.getDate());
                PersianDateFormat pdf = new PersianDateFormat("m/d");
                switch (marketerStat.getType()) {
                    case "MONTHLY":
                        pdf = new PersianDateFormat("m");
                        break;
                    case "YEARLY":
                        pdf = new PersianDateFormat("y");
                        break;
                }
                return pdf.format(pd);
            }
        }
        return "";
    }

    @Override
    public String getPointLabel(Entry entry) {
        // The cast truncates before formatting, so 12.9 shows as "12" and 1234.0 as "1,234".
        return NumberFormat.getInstance(Locale.US).format((int) entry.getY());
    }

    @Override
    public String getBarLabel(BarEntry barEntry) {
        // No cast here, so fractions up to NumberFormat's default of three digits show, and 1234.5
        // appears as "1,234.5".
        return NumberFormat.getInstance(Locale.US).format((barEntry.getY()));
    }

    /**
     * Rounds half up for non-negative values, so 2.5 becomes 3 and 2.49 becomes 2. The cast
     * truncates toward zero, so any value from just above -1 up to below 0.5 maps to index 0.
     */
    private int getXValue(float value) {
        int v = (int) value;
        if (value - v >= 0.5) return v + 1;
        else return v;
    }
}
