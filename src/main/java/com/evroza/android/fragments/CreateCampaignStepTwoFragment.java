package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evroza.android.R;
import com.evroza.android.models.Campaign;

/**
 * Second step of the wizard: the campaign's content. It hosts the details screen for the
 * campaign's category as a child fragment, BannerCampaignDetailsFragment for "BANNER" and
 * SmartCampaignDetailsFragment for "SMART", and hands it the arguments. update() is delegated to
 * that child, which reports to the CampaignListener itself.
 */
public class CreateCampaignStepTwoFragment extends Fragment {

    /**
     * The hosted details screen and the campaign id plus category it was made for. A different
     * campaign (deleted and created again in step 0) gets a fresh child.
     */
    private Fragment details;
    private String detailsKey;

    public CreateCampaignStepTwoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_campaign_step_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showDetails();
    }

    /**
     * The activity sets a new bundle after every create and update. While the view exists the
     * child is refreshed at once; otherwise onViewCreated does it.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (getView() != null)
            showDetails();
    }

    /**
     * Does nothing until the arguments hold a campaign. The same campaign only passes the new
     * arguments on to the existing child.
     */
    private void showDetails() {
        Campaign campaign = getArguments() == null ? null : (Campaign) getArguments().getSerializable("campaign");
        if (campaign == null)
            return;
        String key = campaign.getId() + "/" + campaign.getCategory();
        if (details != null && key.equals(detailsKey)) {
            details.setArguments(getArguments());
            return;
        }
        details = "SMART".equals(campaign.getCategory()) ? new SmartCampaignDetailsFragment() : new BannerCampaignDetailsFragment();
        detailsKey = key;
        details.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.campaign_details, details).commit();
    }

    /**
     * Called by the activity's next button. Without a child (no campaign yet) nothing happens.
     */
    public void update() {
        if (details instanceof SmartCampaignDetailsFragment)
            ((SmartCampaignDetailsFragment) details).update();
        else if (details instanceof BannerCampaignDetailsFragment)
            ((BannerCampaignDetailsFragment) details).update();
    }
}
