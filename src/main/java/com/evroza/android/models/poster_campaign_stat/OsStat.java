/*
 * Holds two integer counts, one for android and one for ios.
 */
package com.evroza.android.models.poster_campaign_stat;

import java.io.Serializable;

public class OsStat implements Serializable {
    private int android;
    private int ios;

    public int getAndroid() {
        return android;
    }

    public int getIos() {
        return ios;
    }
}
