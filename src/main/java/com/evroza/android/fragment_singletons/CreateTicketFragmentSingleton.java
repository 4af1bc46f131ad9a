/*
 * Keeps one create-ticket drawer fragment for the process, made on the first get, and shows that
 * same instance with an empty tag each time.
 */
package com.evroza.android.fragment_singletons;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.CreateTicketBottomDrawerFragment;

public class CreateTicketFragmentSingleton {
    private CreateTicketBottomDrawerFragment fragment;
    private static CreateTicketFragmentSingleton instance;

    private CreateTicketFragmentSingleton()
    {
        fragment = new CreateTicketBottomDrawerFragment();
    }

    /**
     * This is not synchronized, so the first call is expected to come from a single thread.
     */
    public static CreateTicketFragmentSingleton get()
    {
        if (instance == null)
        {
            instance = new CreateTicketFragmentSingleton();
        }

        return instance;
    }

    public void show(FragmentManager fm)
    {
        // The same fragment object is reused on every show; this class gives it no arguments.
        fragment.show(fm, "");
    }
}
