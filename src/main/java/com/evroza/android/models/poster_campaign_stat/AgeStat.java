/*
 * Holds a poster campaign's age breakdown: min and max ages, a delimiter integer, and a list of
 * age_stat Value entries.
 */
package com.evroza.android.models.poster_campaign_stat;

import com.evroza.android.models.poster_campaign_stat.age_stat.Value;

import java.io.Serializable;
import java.util.ArrayList;

public class AgeStat implements Serializable {
    private int min;
    private int max;
    private int delimiter;
    /**
     * getValues returns this stored list, not a copy.
     */
    private ArrayList<Value> values;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDelimiter() {
        return delimiter;
    }

    public ArrayList<Value> getValues() {
        return values;
    }
}
