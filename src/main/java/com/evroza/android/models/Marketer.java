/*
 * Serializable holder for a marketer: id, registration date string, the linked User, a credit
 * balance and two string lists.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Marketer implements Serializable {
    private String _id, registration_date;

    private User user;

    /**
     * Credit is a long here, while User keeps its credit as an int.
     */
    private long credit;

    /**
     * Both lists hold plain strings rather than User or Marketer objects, and are returned as
     * held.
     */
    private ArrayList<String> sub_marketers, sub_users;

    public String getId() {
        return _id;
    }

    public User getUser() {
        return user;
    }

    public long getCredit() {
        return credit;
    }

    public ArrayList<String> getSubMarketers() {
        return sub_marketers;
    }

    public ArrayList<String> getSubUsers() {
        return sub_users;
    }

    public String getRegistrationDate() {
        return registration_date;
    }
}
