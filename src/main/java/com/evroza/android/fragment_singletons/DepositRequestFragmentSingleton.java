/*
 * Shows a deposit-request drawer filled with the current user. show first puts up the shared
 * loading dialog, then asks UsersSingleton for the user and waits for the answer. On success it
 * swaps the loading dialog for the drawer; on error it swaps it for a toast with the error
 * message. One drawer fragment lives for the process and gets fresh arguments on each success.
 */
package com.evroza.android.fragment_singletons;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.evroza.android.fragments.DepositRequestBottomDrawerFragment;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.singletons.UsersSingleton;

public class DepositRequestFragmentSingleton {

    private DepositRequestBottomDrawerFragment drbdf;
    private static DepositRequestFragmentSingleton drfs;

    private DepositRequestFragmentSingleton() {
        drbdf = new DepositRequestBottomDrawerFragment();
    }

    /**
     * Being synchronized, this creates the holder only once; both branches return the same field.
     */
    public static synchronized DepositRequestFragmentSingleton get() {
        if (drfs == null) {
            drfs = new DepositRequestFragmentSingleton();
            return drfs;
        } else {
            return drfs;
        }
    }

    /**
     * c is used only for the error toast; fm must belong to the screen that asked, because both
     * callbacks check its state before touching dialogs.
     */
    public void show(final Context c, final FragmentManager fm) {

        LoadingFragmentSingleton.get().show(fm);

        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User object) {
                // A screen closed meanwhile took its loading dialog with it.
                if (fm.isDestroyed()) return;
                Bundle bundle = new Bundle();

                // The loading dialog is closed first, so it is gone before the drawer appears. A
                // screen left meanwhile (its state saved) gets no drawer.
                LoadingFragmentSingleton.get().dismiss();
                if (fm.isStateSaved()) return;

                bundle.putSerializable("user", object);
                // A new bundle on each success replaces the old one, so the drawer shows the user
                // from the latest answer.
                drbdf.setArguments(bundle);
                drbdf.show(fm, "");

            }

            @Override
            public void onError(ErrorResponse error) {
                // The same guard as on success applies: once the screen's manager is destroyed,
                // there is no dismiss and no toast.
                if (fm.isDestroyed()) return;
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(c, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

}
