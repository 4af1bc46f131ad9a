package com.evroza.android.models;

/**
 * A phone-book entry: a display name and a mobile number in the local form ("09...").
 */
public class Contact {
    private String name;
    private String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phone;
    }
}
