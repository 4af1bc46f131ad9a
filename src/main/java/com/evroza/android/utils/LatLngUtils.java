package com.evroza.android.utils;

import com.evroza.android.utils.models.LatLng;

/**
 * Geodesic helpers on a spherical earth.
 */
public class LatLngUtils {
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static LatLngUtils instance;

    public static LatLngUtils get() {
        if (instance == null)
            instance = new LatLngUtils();
        return instance;
    }

    /**
     * The point reached from start by going distanceMeters along a great circle with the given
     * initial bearing (degrees clockwise from north).
     */
    public LatLng getDestinationPoint(LatLng start, int bearingDegrees, int distanceMeters) {
        double delta = distanceMeters / EARTH_RADIUS_METERS;
        double theta = Math.toRadians(bearingDegrees);
        double phi1 = Math.toRadians(start.latitude);
        double lambda1 = Math.toRadians(start.longitude);

        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta) + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
                Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));

        return new LatLng(Math.toDegrees(phi2), Math.toDegrees(lambda2));
    }
}
