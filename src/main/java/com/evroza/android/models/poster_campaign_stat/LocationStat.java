/*
 * Records a count for a circular area given by a Center point and an integer radius. It reuses the
 * smart campaign Center class.
 */
package com.evroza.android.models.poster_campaign_stat;

import com.evroza.android.models.campaign.smart.targets.location.Center;

import java.io.Serializable;

public class LocationStat implements Serializable {
    private Center center;
    private int radius;
    private int count;

    public Center getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public int getCount() {
        return count;
    }
}
