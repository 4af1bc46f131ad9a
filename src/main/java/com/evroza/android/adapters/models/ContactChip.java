package com.evroza.android.adapters.models;

/**
 * One way to contact a campaign's owner. type is TELEGRAM, PHONE, INSTAGRAM, SMS or WEBSITE;
 * value is the id, number or address as the owner entered it, and may be null.
 */
public class ContactChip {
    private String type;
    private String value;

    public ContactChip(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
