/*
 * Serializable user profile: flags, integer counts, received bonus strings, avatar and ID card
 * files, location hierarchy, birthday and identity strings. Credit is the only field a caller can
 * change, and isProfileCompleted derives completion from five of the fields.
 */
package com.evroza.android.models;

import com.evroza.android.models.user.Birthday;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    private boolean icn_confirmed, is_vendor, has_received_profile_completion_bonus;

    /**
     * credit is the only field with a setter; the counts default to 0.
     */
    private int credit, viewed_campaigns_count, club_score;

    private ArrayList<String> received_bonuses;

    private File avatar, id_card;
    private Province province;
    private City city;
    private Neighborhood neighborhood;
    private Birthday birthday;

    /**
     * The marketer field holds a string, exposed as getMarketerId, not a Marketer object.
     */
    private String _id, name, icn, gender, sheba, marketer, phone;

    public int getClubScore() {
        return club_score;
    }

    public ArrayList<String> getReceivedBonuses() {
        return received_bonuses;
    }

    public int getViewedCampaignsCount() {
        return viewed_campaigns_count;
    }

    public File getIdCard() {
        return id_card;
    }

    public boolean isIcnConfirmed() {
        return icn_confirmed;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getSheba() {
        return sheba;
    }

    public String getIcn() {
        return icn;
    }

    public String getGender() {
        return gender;
    }

    public int getCredit() {
        return credit;
    }

    public File getAvatar() {
        return avatar;
    }

    public Province getProvince() {
        return province;
    }

    public City getCity() {
        return city;
    }

    public Neighborhood getNeighborhood() {
        return neighborhood;
    }

    public Birthday getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isVendor() {
        return is_vendor;
    }

    public String getMarketerId() {
        return marketer;
    }

    /**
     * Reads the stored flag only; it is not derived from isProfileCompleted.
     */
    public boolean hasReceivedProfileCompletionBonus() {
        return has_received_profile_completion_bonus;
    }

    /**
     * True only when gender, birthday, neighborhood, city and province are all non-null. Other
     * fields are not checked, and an empty gender string still counts as set.
     */
    public boolean isProfileCompleted() {
        return (getGender() != null && getBirthday() != null && getNeighborhood() != null && getCity() != null && getProvince() != null);
    }
}
