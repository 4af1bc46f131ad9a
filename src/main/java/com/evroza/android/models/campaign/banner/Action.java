package com.evroza.android.models.campaign.banner;

import com.evroza.android.models.File;

import java.io.Serializable;

/**
 * The banner's texts, its button and link, and an optional logo; fields are null when unfilled.
 */
public class Action implements Serializable {
    private String title;
    private String description;
    private String button_text;
    private String link;
    private File logo;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return button_text;
    }

    public String getLink() {
        return link;
    }

    public File getLogo() {
        return logo;
    }
}
