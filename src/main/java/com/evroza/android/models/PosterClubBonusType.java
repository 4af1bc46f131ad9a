package com.evroza.android.models;

/**
 * A filter for the club's bonuses: a label and the bonus type slug it selects ("" for all).
 */
public class PosterClubBonusType {
    private String title;
    private String slug;

    public PosterClubBonusType(String title, String slug) {
        this.title = title;
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }
}
