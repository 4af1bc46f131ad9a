/*
 * Keeps one drawer fragment that lists users, with a list passed in from outside. setData puts the
 * list into the fragment's arguments, and show displays that same instance. setData must run
 * before show for the list to reach the drawer.
 */
package com.evroza.android.fragment_singletons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.MarketerSubsViewerBottomDrawerFragment;
import com.evroza.android.models.User;

import java.util.ArrayList;

public class MarketerSubsViewerFragmentSingleton {
    private MarketerSubsViewerBottomDrawerFragment fragment;
    private static MarketerSubsViewerFragmentSingleton singleton;

    private MarketerSubsViewerFragmentSingleton()
    {
        fragment = new MarketerSubsViewerBottomDrawerFragment();
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static MarketerSubsViewerFragmentSingleton get()
    {
        if (singleton == null)
        {
            singleton = new MarketerSubsViewerFragmentSingleton();
        }

        return singleton;
    }

    public void show(FragmentManager fm)
    {
        fragment.show(fm, "");
    }

    public void setData(ArrayList<User> subs)
    {
        // Each call builds a new bundle, so an earlier list is dropped rather than merged.
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", subs);
        fragment.setArguments(bundle);
    }
}
