package com.evroza.android.models.poster_campaign_stat.age_stat;

import java.io.Serializable;

/**
 * One age bucket, from and to inclusive, with its view count.
 */
public class Value implements Serializable {
    private int from;
    private int to;
    private int count;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getCount() {
        return count;
    }
}
