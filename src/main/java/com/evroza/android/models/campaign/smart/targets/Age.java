/*
 * Stores a targeted age range as min and max integers, used by both campaign Targets classes.
 */
package com.evroza.android.models.campaign.smart.targets;

import java.io.Serializable;

public class Age implements Serializable {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
