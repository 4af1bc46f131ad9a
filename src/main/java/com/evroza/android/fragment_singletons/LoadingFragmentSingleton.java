package com.evroza.android.fragment_singletons;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.LoadingDialogFragment;

public class LoadingFragmentSingleton {

    private LoadingDialogFragment fragment;

    private static LoadingFragmentSingleton singleton;

    private LoadingFragmentSingleton() {
    }

    public static synchronized LoadingFragmentSingleton get() {
        if (singleton == null) {
            singleton = new LoadingFragmentSingleton();
            return singleton;
        } else {
            return singleton;
        }
    }

    /**
     * A new dialog is made on every show and only the latest is kept, so dismiss closes only the
     * most recent one.
     */
    public void show(FragmentManager fm) {
        fragment = new LoadingDialogFragment();

        // Not cancelable, so back or an outside tap won't close it.
        fragment.setCancelable(false);

        fragment.show(fm, "loading");

    }

    /**
     * Does nothing if show was never called, or if the latest dialog went with the screen that
     * showed it (an answer that came after that screen was closed left it undismissed). It also
     * closes the dialog after the screen's state was saved (the screen was left meanwhile).
     */
    public void dismiss() {

        if (fragment != null && fragment.getFragmentManager() != null)
            fragment.dismissAllowingStateLoss();
    }
}
