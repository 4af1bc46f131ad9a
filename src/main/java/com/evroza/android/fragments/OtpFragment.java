/*
 * Asks for the one-time code sent to a phone number and hands the result to an ActionsListener.
 * setArguments() reads the listener, a Parcelable under "listener", and the number under "phone".
 * onActivityCreated wires the resend link and the OtpView to that listener, and onResume writes
 * the number into the description. Arguments must be set before the views are created, because the
 * click and completion handlers call the listener field directly.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.evroza.android.R;

public class OtpFragment extends Fragment {
    @BindView(R.id.description)
    TextView desc;
    @BindView(R.id.otp)
    OtpView otp;
    @BindView(R.id.request_otp)
    TextView requestOtp;
    private Unbinder unbinder;
    private ActionsListener listener;
    private String phone;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * The listener and phone are read as soon as arguments are attached. Null args leave both
     * fields unset.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            listener = args.getParcelable("listener");
            phone = args.getString("phone");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRequestOtp(phone);
            }
        });
        otp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               // When the code field gains focus, the window is asked to keep the soft keyboard
               // visible.
               if(hasFocus)
                   getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        otp.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // OtpView calls this once every digit is entered, and both the phone and the code
                // go to the listener.
                listener.onOtpCompleted(phone, otp);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the description shows the phone from the arguments each time the
        // fragment returns to the front.
        desc.setText(String.format("لطفا گذرواژه پنج رقمی ارسال شده به %s را وارد کنید", phone));
    }

    @Override
    public void onDestroyView() {
        if(getView() instanceof  ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Extends Parcelable so that an implementation can be stored in the arguments Bundle next to
     * the phone.
     */
    public interface ActionsListener extends Parcelable {
        void onRequestOtp(String phone);
        void onOtpCompleted(String phone, String otp);
    }
}
