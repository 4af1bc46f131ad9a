/*
 * Pairs a Date with a view count, one entry of a campaign Stats daily list.
 */
package com.evroza.android.models.campaign.stats;

import java.io.Serializable;
import java.util.Date;

public class DailyStat implements Serializable {
    private Date date;
    private int views;

    public int getViews() {
        return views;
    }

    public Date getDate() {
        return date;
    }
}
