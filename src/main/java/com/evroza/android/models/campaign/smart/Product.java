package com.evroza.android.models.campaign.smart;

import com.evroza.android.models.campaign.smart.product.Contact;

import java.io.Serializable;

/**
 * Uses product.Contact, which unlike _default.Contact has no website field.
 */
public class Product implements Serializable {
    private Contact contact;
    /**
     * Primitive, so an absent value reads as 0, same as an explicit zero.
     */
    private int total_price;
    private int discount;
    private String button_text;
    private String redirect_link;

    public Contact getContact() {
        return contact;
    }

    public int getTotalPrice() {
        return total_price;
    }

    public int getDiscount() {
        return discount;
    }

    public String getButtonText() {
        return button_text;
    }

    public String getRedirectLink() {
        return redirect_link;
    }
}
