/* Stand-in for the BottomDrawer library (com.github.HeyAlex:BottomDrawer, not served by any registry),
 * written from this app's callers: a DialogFragment whose dialog is the one configureBottomDrawer() builds. */
package com.github.heyalex.bottomdrawer;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Subclasses build their dialog in configureBottomDrawer() and their content in onCreateView();
 * DialogFragment puts that view into the dialog. show(FragmentManager, String) and dismiss() are
 * DialogFragment's.
 */
public abstract class BottomDrawerFragment extends AppCompatDialogFragment {

    public abstract BottomDrawerDialog configureBottomDrawer();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return configureBottomDrawer();
    }
}
