/*
 * Holds four integer counts, mtn, mci, rightel and other, each read through its own getter.
 */
package com.evroza.android.models.poster_campaign_stat;

import java.io.Serializable;

public class IspStat implements Serializable {
    private int mtn;
    private int mci;
    private int rightel;
    private int other;

    public int getMtn() {
        return mtn;
    }

    public int getMci() {
        return mci;
    }

    public int getRightel() {
        return rightel;
    }

    public int getOther() {
        return other;
    }
}
