package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;

/**
 * Shown in MarketingActivity to a user who is not a marketer yet: an optional recruiter (parent
 * marketer) id and a sign-up button. After signing up the user is a vendor and the activity
 * switches to the marketer area.
 */
public class MarketerSignUpFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.sign_up)
    Button signUp;

    @BindView(R.id.marketer)
    TextView marketer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketer_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // An empty recruiter field signs up without a parent marketer.
        signUp.setOnClickListener(v -> {
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            AuthSingleton.get().MarketerSignUp(marketer.getText().toString().trim(), new ActionsListener() {
                @Override
                public void onSuccess() {
                    LoadingFragmentSingleton.get().dismiss();
                    UserController.getInstance().setVendor(true);
                    ((MarketingActivity) requireActivity()).showMarketer();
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
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
