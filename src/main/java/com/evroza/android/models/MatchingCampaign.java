/*
 * Serializable holder for a campaign offered as matching: title, description, campaign id,
 * per-view price, attached files and matching targets. It refers to a Campaign only by its id
 * string, not by object.
 */
package com.evroza.android.models;

import com.evroza.android.models.matching_campaign.MatchingTargets;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchingCampaign implements Serializable {
    /**
     * Exposed as isProduct; it defaults to false when unset.
     */
    private boolean is_product;
    private String title,
            description,
            campaign_id;
    private int each_view_price;
    /**
     * Uses this package's File type, not java.io.File; the list is returned as held and is null if
     * never set.
     */
    private ArrayList<File> files;
    private MatchingTargets matching_targets;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isProduct() {
        return is_product;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public String getCampaignId() {
        return campaign_id;
    }

    public int getEachViewPrice() {
        return each_view_price;
    }

    public MatchingTargets getMatchingTargets() {
        return matching_targets;
    }
}
