/*
 * Keeps one friend-invitation method chooser drawer fragment for the process and shows that same
 * instance, with an empty tag, whenever asked.
 */
package com.evroza.android.fragment_singletons;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.FriendInvitationMethodChooserBottomDrawerFragment;

public class FriendInvitationMethodChooserFragmentSingleton {

    private FriendInvitationMethodChooserBottomDrawerFragment fragment;
    private static FriendInvitationMethodChooserFragmentSingleton singleton;

    private FriendInvitationMethodChooserFragmentSingleton() {
        fragment = new FriendInvitationMethodChooserBottomDrawerFragment();
    }

    public void show(FragmentManager fm)
    {
        // No arguments are set here, so the fragment shows with whatever state it already holds.
        fragment.show(fm, "");
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static FriendInvitationMethodChooserFragmentSingleton get()
    {
        if (singleton == null)
        {
            singleton = new FriendInvitationMethodChooserFragmentSingleton();
        }

        return singleton;
    }
}
