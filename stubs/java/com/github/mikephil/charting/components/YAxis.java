/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers: the left and right value axes of bar and line charts. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
