/*
 * Keeps one violation-report drawer fragment for the process. set stores an id in its arguments,
 * and show displays the same instance. set must come first for the drawer to receive an id.
 */
package com.evroza.android.fragment_singletons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.ViolationReportBottomDrawerFragment;

public class ViolationReportFragmentSingleton {

    private ViolationReportBottomDrawerFragment vrbdf;
    private static ViolationReportFragmentSingleton vrfs;

    private ViolationReportFragmentSingleton() {
        vrbdf = new ViolationReportBottomDrawerFragment();
    }

    /**
     * Being synchronized, the holder is created only once, even across threads.
     */
    public static synchronized ViolationReportFragmentSingleton get() {
        if (vrfs == null) {
            vrfs = new ViolationReportFragmentSingleton();
        }

        return vrfs;
    }

    public void set(String id) {
        // Each call replaces the whole bundle, so only the latest id is kept.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        vrbdf.setArguments(bundle);
    }

    public void show(FragmentManager fm) {
        vrbdf.show(fm, "");
    }
}
