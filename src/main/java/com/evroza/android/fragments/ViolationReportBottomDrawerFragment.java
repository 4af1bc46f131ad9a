/*
 * Lets the user send a written violation report for one campaign from a bottom drawer. The send
 * button checks the trimmed description, shows the shared loading dialog, and passes the "id"
 * argument and the text to ViolationReportsSingleton. The loading dialog is dismissed on both
 * outcomes. Only success closes the drawer, so after an error the typed text stays for another
 * try.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.ViolationReportsSingleton;

/**
 * Bottom drawer form reporting a violation by the campaign given as the "id" argument. It closes
 * itself once the server accepts the report.
 */
public class ViolationReportBottomDrawerFragment extends BottomDrawerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_violation_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText description = view.findViewById(R.id.description);
        view.findViewById(R.id.send).setOnClickListener(v -> {
            String details = description.getText().toString().trim();
            // A blank or whitespace-only description stops here with a toast, before the loading
            // dialog or any request.
            if (details.isEmpty()) {
                Toast.makeText(getActivity(), "لطفا توضیحات تخلف را وارد کنید", Toast.LENGTH_SHORT).show();
                return;
            }
            // The id is read at send time, so the singleton's latest set() applies.
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            // Both callbacks dismiss the singleton's loading dialog first, before their toast. The
            // dialog was shown on this fragment's child fragment manager.
            ViolationReportsSingleton.get().reportViolation(requireArguments().getString("id"), details, new ActionsListener() {
                @Override
                public void onSuccess() {
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(getActivity(), "گزارش شما ثبت شد", Toast.LENGTH_SHORT).show();
                    // This dismiss() closes the drawer itself, after the success toast has been
                    // posted with the activity as context.
                    dismiss();
                }

                @Override
                public void onError(ErrorResponse error) {
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        // Uses the same drawer theme as the province picker, built with the hosting activity as
        // context.
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }
}
