/*
 * Keeps one support-ticket drawer fragment for the process and shows it for one ticket id, which
 * show places in the fragment's arguments just before displaying it.
 */
package com.evroza.android.fragment_singletons;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.MarketerSupportTicketBottomDrawerFragment;

public class MarketerSupportTicketFragmentSingleton {
    private MarketerSupportTicketBottomDrawerFragment mstbdf;
    private static MarketerSupportTicketFragmentSingleton singleton;

    private MarketerSupportTicketFragmentSingleton()
    {
        mstbdf = new MarketerSupportTicketBottomDrawerFragment();
    }

    public void show(FragmentManager fm, String id)
    {
        // A new bundle on every call means the drawer sees only the latest id.
        Bundle bundle = new Bundle();
        bundle.putString("ticket_id", id);
        mstbdf.setArguments(bundle);
        mstbdf.show(fm, "");
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static MarketerSupportTicketFragmentSingleton get()
    {
        if (singleton == null)
        {
            singleton = new MarketerSupportTicketFragmentSingleton();
        }

        return singleton;
    }
}
