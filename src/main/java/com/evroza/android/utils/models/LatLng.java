/*
 * A mutable point in degrees with public fields; the constructor checks no ranges.
 */
package com.evroza.android.utils.models;

/**
 * A point in degrees.
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
