/*
 * Serializable record of a deposit: status, reference id, integer amount, creation date and
 * payment date.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.Date;

public class DepositRequest implements Serializable {
    private String status, reference_id;
    private int amount;
    private Date created_at, payed_at;

    public int getAmount() {
        return amount;
    }

    /**
     * Compares against the exact, case-sensitive string "PAYED"; a null status throws
     * NullPointerException.
     */
    public boolean isPayed() {
        return status.equals("PAYED");
    }

    public Date getCreatedAt() {
        return created_at;
    }

    public Date getPayedAt() {
        return payed_at;
    }

    public String getStatus() {
        return status;
    }

    public String getReferenceId() {
        return reference_id;
    }
}
