/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers: a ready-made colour list for data sets. */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Five bright, clearly different colours. */
    public static final int[] JOYFUL_COLORS = {
            0xFFD81B60, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5
    };
}
