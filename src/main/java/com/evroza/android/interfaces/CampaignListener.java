/*
 * Callback set for creating, updating and removing a campaign. Each action has a triggered hook, a
 * success hook and a failure hook that takes an ErrorResponse. Because it extends Parcelable,
 * implementations must also provide Parcelable's methods.
 */
package com.evroza.android.interfaces;

import android.os.Parcelable;

import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;

public interface CampaignListener extends Parcelable {
    void onCampaignRemoveTriggered();

    void onCampaignRemoved();

    void onCampaignRemoveFailed(ErrorResponse error);

    void onCampaignUpdateTriggered();

    void onCampaignUpdated(Campaign campaign);

    void onCampaignUpdateFailed(ErrorResponse error);

    void onCampaignCreateTriggered();

    void onCampaignCreated(Campaign campaign);

    void onCampaignCreateFailed(ErrorResponse error);
}
