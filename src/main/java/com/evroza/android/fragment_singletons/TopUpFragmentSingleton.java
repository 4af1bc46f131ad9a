/*
 * Keeps one top-up drawer fragment for the process, made on the first get, and shows that same
 * instance each time.
 */
package com.evroza.android.fragment_singletons;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.TopUpBottomDrawerFragment;

public class TopUpFragmentSingleton {
    private TopUpBottomDrawerFragment fragment;

    private static TopUpFragmentSingleton singleton;

    private TopUpFragmentSingleton() {
        fragment = new TopUpBottomDrawerFragment();
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static TopUpFragmentSingleton get() {
        if (singleton == null) {
            singleton = new TopUpFragmentSingleton();
        }

        return singleton;
    }

    public void show(FragmentManager fragmentManager) {
        // No arguments are set, and an empty tag is used.
        fragment.show(fragmentManager, "");
    }

}
