/*
 * Serializable statistic entry: a date, a long amount and two strings, type and is. MarketerStat
 * has the same shape.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.Date;

public class UserStat implements Serializable {
    private Date date;
    private String type, is;
    private long amount;

    public String getType() {
        return type;
    }

    public String getIs() {
        return is;
    }

    public Date getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }
}
