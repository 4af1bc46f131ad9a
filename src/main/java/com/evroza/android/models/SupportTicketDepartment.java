/*
 * Serializable holder for a support department's id and title.
 */
package com.evroza.android.models;

import java.io.Serializable;

public class SupportTicketDepartment implements Serializable {
    private String _id;
    private String title;

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }
}
