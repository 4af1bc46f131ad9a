/*
 * Serializable support ticket: id, title, content, priority, status, date, a closed flag and its
 * answers, all read-only through getters.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SupportTicket implements Serializable {
    private String _id,
            title,
            content,
            priority,
            status;
    private Date date;
    /**
     * The closed flag is held separately from the status string; the class does not keep them
     * consistent.
     */
    private boolean closed;
    /**
     * Answers are returned as the held list and are null if never set.
     */
    private ArrayList<SupportTicketAnswer> answers;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    public boolean isClosed() {
        return closed;
    }

    public ArrayList<SupportTicketAnswer> getAnswers() {
        return answers;
    }
}
