/*
 * Describes a circular target area as a Center coordinate pair plus an integer radius, used in
 * both campaign Targets classes.
 */
package com.evroza.android.models.campaign.smart.targets;

import com.evroza.android.models.campaign.smart.targets.location.Center;

import java.io.Serializable;

public class Location implements Serializable {
    private Center center;
    private int radius;

    public Center getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
