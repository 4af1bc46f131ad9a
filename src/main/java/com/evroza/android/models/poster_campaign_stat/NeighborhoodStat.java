/*
 * Pairs a Neighborhood with an integer count, forming one entry of a poster campaign's
 * per-neighborhood statistics.
 */
package com.evroza.android.models.poster_campaign_stat;

import com.evroza.android.models.Neighborhood;

import java.io.Serializable;

public class NeighborhoodStat implements Serializable {
    private Neighborhood neighborhood;
    private int count;

    public Neighborhood getNeighborhood() {
        return neighborhood;
    }

    public int getCount() {
        return count;
    }
}
