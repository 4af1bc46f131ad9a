/*
 * Holds two integer counts, one for wifi and one for data connections.
 */
package com.evroza.android.models.poster_campaign_stat;

import java.io.Serializable;

public class NetTypeStat implements Serializable {
    private int wifi;
    private int data;

    public int getData() {
        return data;
    }

    public int getWifi() {
        return wifi;
    }
}
