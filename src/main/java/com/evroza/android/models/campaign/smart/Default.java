package com.evroza.android.models.campaign.smart;

import com.evroza.android.models.campaign.smart._default.Contact;

import java.io.Serializable;

/**
 * Wraps only the contact; getContact returns null when unfilled.
 */
public class Default implements Serializable {
    private Contact contact;

    public Contact getContact() {
        return contact;
    }
}
