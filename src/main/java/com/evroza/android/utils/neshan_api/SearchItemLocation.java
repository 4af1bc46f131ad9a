package com.evroza.android.utils.neshan_api;

import java.io.Serializable;

/**
 * A search result's point: x is the longitude and y the latitude. Serializable so it can travel
 * as the "selected_location" extra.
 */
public class SearchItemLocation implements Serializable {
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
