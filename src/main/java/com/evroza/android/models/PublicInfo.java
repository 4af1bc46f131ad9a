/*
 * Serializable holder of public app data: badges, contact info and settings, read through getters
 * only.
 */
package com.evroza.android.models;

import com.evroza.android.models.public_info.AppBadges;
import com.evroza.android.models.public_info.ContactInfo;
import com.evroza.android.models.public_info.Settings;

import java.io.Serializable;

public class PublicInfo implements Serializable {
    private AppBadges app_badges;
    private ContactInfo contact_info;
    /**
     * The field is named public_info but holds a Settings object and is exposed through
     * getSettings.
     */
    private Settings public_info;

    public AppBadges getAppBadges() {
        return app_badges;
    }

    public ContactInfo getContactInfo() {
        return contact_info;
    }

    public Settings getSettings() {
        return public_info;
    }
}
