/*
 * Holds six Serializable contact strings with plain getters. Each string is paired with an
 * is…Enabled check that tells callers whether that channel has any value at all.
 */
package com.evroza.android.models.public_info;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    /**
     * The fields stay null when nothing fills them, and the getters return them unchanged, so
     * callers that skip the Enabled checks must handle null.
     */
    private String email;
    private String phone;
    private String instagram;
    private String website;
    private String whatsapp;
    private String telegram;

    public String getTelegram() {
        return telegram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getWebsite() {
        return website;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Every is…Enabled method follows this pattern: null or "" gives false, and any other string
     * gives true, even whitespace alone ("  " → true).
     */
    public boolean isTelegramEnabled(){
        if ( telegram != null) {
            return !telegram.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isWhatsappEnabled(){
        if (whatsapp != null) {
            return !whatsapp.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isWebsiteEnabled(){
        if (website != null) {
            return !website.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isInstagramEnabled(){
        if (instagram != null) {
            return !instagram.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isPhoneEnabled(){
        if (phone != null) {
            return !phone.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isEmailEnabled(){
        if (email != null) {
            return !email.isEmpty();
        } else {
            return false;
        }
    }
}
