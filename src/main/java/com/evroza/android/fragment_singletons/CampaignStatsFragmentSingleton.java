/*
 * Keeps one campaign-stats drawer fragment for the whole process and lets callers load it with
 * daily stats and one poster-campaign stat before showing it. set writes both values into the
 * fragment's arguments, and show displays the same fragment instance. set must be called before
 * show, since show uses whatever arguments the fragment last received.
 */
package com.evroza.android.fragment_singletons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.CampaignStatsBottomDrawerFragment;
import com.evroza.android.models.PosterCampaignStat;
import com.evroza.android.models.campaign.stats.DailyStat;

import java.util.ArrayList;

public class CampaignStatsFragmentSingleton {

    private static CampaignStatsFragmentSingleton singleton;

    private CampaignStatsBottomDrawerFragment csbdf;

    private CampaignStatsFragmentSingleton() {
        csbdf = new CampaignStatsBottomDrawerFragment();
    }

    /**
     * Being synchronized, this creates the holder only once even when several threads call it at
     * the same time.
     */
    public static synchronized CampaignStatsFragmentSingleton get() {
        if (singleton == null)
            singleton = new CampaignStatsFragmentSingleton();
        return singleton;
    }

    public void set(ArrayList<DailyStat> dailyStats, PosterCampaignStat pcs) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("daily-stats", dailyStats);
        bundle.putSerializable("poster-campaign-stat", pcs);
        // Each call replaces the whole argument bundle, so both values must be passed every time.
        csbdf.setArguments(bundle);
    }

    public void show(FragmentManager fm) {
        csbdf.show(fm, "csbdf");
    }
}
