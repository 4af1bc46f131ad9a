/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
