/*
 * Serializable link between a favorite entry's id and the full Campaign it refers to.
 */
package com.evroza.android.models;

import java.io.Serializable;

public class UserFavoriteCampaign implements Serializable {
    private String _id;
    private Campaign campaign;

    public String getId() {
        return _id;
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
