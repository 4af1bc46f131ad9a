/*
 * Shows a list of people in a bottom drawer. Each User from the serialized "users" argument
 * becomes one inflated row with its name and phone, added in list order to a LinearLayout.
 * configureBottomDrawer gives the drawer the shared bottom-drawer style.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.models.User;

import java.util.ArrayList;

/**
 * Bottom drawer listing a marketer's sub-users or sub-marketers (name and phone), given as the
 * "users" argument by MarketerSubsViewerFragmentSingleton.
 */
public class MarketerSubsViewerBottomDrawerFragment extends BottomDrawerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_marketer_subs_viewer, container, false);
    }

    /**
     * The singleton reuses this fragment, so the list is rebuilt from the arguments on every show.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout users = view.findViewById(R.id.users);
        // The cast is unchecked, so the argument must hold an ArrayList of User under the key
        // "users". requireArguments throws if no arguments were set.
        ArrayList<User> list = (ArrayList<User>) requireArguments().getSerializable("users");
        for (User user : list) {
            // Each row is inflated with attachToRoot false and then added by hand, so it gets the
            // container's layout params without being attached twice.
            View item = LayoutInflater.from(view.getContext()).inflate(R.layout.item_marketer_sub, users, false);
            ((TextView) item.findViewById(R.id.name)).setText(user.getName());
            ((TextView) item.findViewById(R.id.phone)).setText(user.getPhone());
            users.addView(item);
        }
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }
}
