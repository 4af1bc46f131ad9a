/*
 * Serializable answer on a support ticket, holding the sender, the content and a date. It is built
 * through its constructor and read through getters.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.Date;

public class SupportTicketAnswer implements Serializable {
    private String sent_by, content;
    private Date date;

    /**
     * The parameter order is content, date, sent_by; since both strings share a type, swapping
     * content and sender still compiles.
     */
    public SupportTicketAnswer(String content, Date date, String sent_by) {
        this.sent_by = sent_by;
        this.content = content;
        this.date = date;
    }

    public String getSentBy() {
        return sent_by;
    }

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }
}
