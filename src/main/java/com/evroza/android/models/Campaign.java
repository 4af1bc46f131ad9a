/*
 * Serializable holder for a campaign: identity and status strings, nested Smart, Banner, Payment
 * and Stats objects, pricing counts and a published flag. All of it is read-only through getters,
 * and no field is assigned in the class.
 */
package com.evroza.android.models;

import com.evroza.android.models.campaign.Banner;
import com.evroza.android.models.campaign.Smart;
import com.evroza.android.models.campaign.Stats;

import java.io.Serializable;

public class Campaign implements Serializable {
    /**
     * Date, publish_on and the status fields are kept as raw strings, with no parsing or
     * validation here.
     */
    private String _id,
            name,
            date,
            status,
            publish_on,
            category,
            payment_status;

    private Smart smart;
    private Banner banner;
    private Payment payment;
    private Stats stats;

    /**
     * total_price is stored as given; nothing here computes it from each_view_price and
     * view_count, and all three default to 0.
     */
    private int each_view_price,
            view_count,
            total_price;

    /**
     * The published flag is held independently of the status string; the class does not reconcile
     * the two.
     */
    private boolean published;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return _id;
    }

    public String getPaymentStatus() {
        return payment_status;
    }

    public String getPublishOn() {
        return publish_on;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public int getEachViewPrice() {
        return each_view_price;
    }

    public int getTotalPrice() {
        return total_price;
    }

    public int getViewCount() {
        return view_count;
    }

    public boolean isPublished() {
        return published;
    }

    public Payment getPayment() {
        return payment;
    }

    public Stats getStats() {
        return stats;
    }

    public Smart getSmart() {
        return smart;
    }

    public Banner getBanner() {
        return banner;
    }
}
