/*
 * Serializable record of an invitation, holding a phone string and an issue date.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.Date;

public class Invitation implements Serializable {
    private String phone;
    private Date issue_date;

    public String getPhone() {
        return phone;
    }

    public Date getIssueDate() {
        return issue_date;
    }
}
