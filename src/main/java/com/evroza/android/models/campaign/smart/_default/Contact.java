/*
 * Holds the contact channels of a smart campaign's Default block as plain strings: tel, sms,
 * telegram, website and instagram. Unlike the product Contact, it also carries a website.
 */
package com.evroza.android.models.campaign.smart._default;

import java.io.Serializable;

public class Contact implements Serializable {
    private String tel;
    private String sms;
    private String telegram;
    private String website;
    private String instagram;

    public String getTel() {
        return tel;
    }

    public String getSms() {
        return sms;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getWebsite() {
        return website;
    }

    public String getInstagram() {
        return instagram;
    }
}
