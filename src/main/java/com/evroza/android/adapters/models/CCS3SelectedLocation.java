package com.evroza.android.adapters.models;

import java.io.Serializable;

/**
 * A circle chosen as a campaign target: its centre and its radius in metres.
 */
public class CCS3SelectedLocation implements Serializable {
    private double lng;
    private double lat;
    private int radius;

    public CCS3SelectedLocation(double lng, double lat, int radius) {
        this.lng = lng;
        this.lat = lat;
        this.radius = radius;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public int getRadius() {
        return radius;
    }
}
