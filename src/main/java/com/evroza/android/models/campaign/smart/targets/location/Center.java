/*
 * Reads a point from a coordinate list, with longitude first and latitude second.
 */
package com.evroza.android.models.campaign.smart.targets.location;

import java.io.Serializable;
import java.util.ArrayList;

public class Center implements Serializable {
    private ArrayList<Double> coordinates;

    public double getLongitude() {
        // Unboxes element 0, so [51.4, 35.7] gives 51.4. A null list, a short list or a null
        // element throws.
        return coordinates.get(0);
    }

    public double getLatitude() {
        return coordinates.get(1);
    }
}
