/*
 * Holds a smart campaign Product's contact strings: tel, sms, telegram and instagram. It has no
 * website field, unlike the Default block's Contact class of the same simple name.
 */
package com.evroza.android.models.campaign.smart.product;

import java.io.Serializable;

public class Contact implements Serializable {
    private String tel;
    private String sms;
    private String telegram;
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

    public String getInstagram() {
        return instagram;
    }
}
