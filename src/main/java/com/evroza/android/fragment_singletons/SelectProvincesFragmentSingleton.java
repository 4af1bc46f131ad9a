/*
 * Holds one province-selection drawer fragment and hands it out through getFragment; showing it is
 * left to the caller.
 */
package com.evroza.android.fragment_singletons;

import com.evroza.android.fragments.SelectProvincesBottomDrawerFragment;

public class SelectProvincesFragmentSingleton {
    private SelectProvincesBottomDrawerFragment fragment;
    private static SelectProvincesFragmentSingleton singleton;

    /**
     * The constructor is public, so other holders, each with its own fragment, can be made
     * alongside the one get returns.
     */
    public SelectProvincesFragmentSingleton()
    {
        fragment = new SelectProvincesBottomDrawerFragment();
    }

    /**
     * Being synchronized, the shared holder is created only once.
     */
    public static synchronized SelectProvincesFragmentSingleton get()
    {
        if (singleton == null)
        {
            singleton = new SelectProvincesFragmentSingleton();
        }

        return singleton;
    }

    public SelectProvincesBottomDrawerFragment getFragment()
    {
        return fragment;
    }
}
