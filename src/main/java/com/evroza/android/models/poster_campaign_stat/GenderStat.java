/*
 * Holds male and female integer counts for a poster campaign's statistics.
 */
package com.evroza.android.models.poster_campaign_stat;

import java.io.Serializable;

public class GenderStat implements Serializable {
    private int male;
    private int female;

    public int getMale() {
        return male;
    }

    public int getFemale() {
        return female;
    }
}
