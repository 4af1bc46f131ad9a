/*
 * Serializable holder for a bonus: id, title, type, two integer counts, a Prize and an image,
 * exposed through getters only. Nothing in the class assigns its fields, so they keep Java
 * defaults unless set from outside.
 */
package com.evroza.android.models;

import com.evroza.android.models.bonus.Prize;

import java.io.Serializable;

public class Bonus implements Serializable {
    private String _id,
            title,
            bonus_type;

    /**
     * Both counts default to 0 when unset.
     */
    private int viewed_campaigns_count, club_score;

    private Prize prize;
    /**
     * File here is com.evroza.android.models.File from this package, not java.io.File.
     */
    private File image;

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public int getViewedCampaignsCount() {
        return viewed_campaigns_count;
    }

    public Prize getPrize() {
        return prize;
    }

    public File getImage() {
        return image;
    }

    public int getClubScore() {
        return club_score;
    }

    public String getBonusType() {
        return bonus_type;
    }
}
