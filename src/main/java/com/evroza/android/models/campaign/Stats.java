/*
 * Carries a campaign's view statistics: a status string, total and unique view counts, and a list
 * of per-day DailyStat entries.
 */
package com.evroza.android.models.campaign;

import com.evroza.android.models.campaign.stats.DailyStat;

import java.io.Serializable;
import java.util.ArrayList;

public class Stats implements Serializable {
    private String status;
    private int total_views;
    private int unique_views;
    /**
     * getDailyStats returns this list itself, so changes a caller makes to it show up here.
     */
    private ArrayList<DailyStat> daily_stats;

    public String getStatus() {
        return status;
    }

    public int getTotalViews() {
        return total_views;
    }

    public ArrayList<DailyStat> getDailyStats() {
        return daily_stats;
    }

    public int getUniqueViews() {
        return unique_views;
    }
}
