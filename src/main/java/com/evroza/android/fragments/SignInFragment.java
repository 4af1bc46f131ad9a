/*
 * Runs a sign-in screen that first tries a silent sign-in with the phone and OTP saved by
 * UserController, and only shows a phone field and button if that is not possible. On success, it
 * broadcasts SIGNED_IN to SignInBroadcastReceiver, starts MainActivity, moves PushPole topic
 * subscriptions from "marketers" to "users", and finishes the host activity. On failure, or when
 * nothing is saved, it hides the progress bar and shows the inputs. The button then passes the
 * typed phone to the ActionsListener taken from the arguments under "listener".
 */
package com.evroza.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.broadcast_receivers.SignInBroadcastReceiver;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.NSidedProgressBar;
import com.pushpole.sdk.PushPole;

public class SignInFragment extends Fragment {

    @BindView(R.id.loading)
    NSidedProgressBar loading;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.sign_in)
    Button signIn;
    @BindView(R.id.link)
    TextView link;

    private Unbinder unbinder;

    /**
     * Read from the arguments Bundle in `setArguments`. It is needed before the sign-in button can
     * be clicked.
     */
    private ActionsListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // The listener must be Parcelable to come out of the Bundle, which ActionsListener is.
        if (args != null)
            listener = args.getParcelable("listener");

    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // The inputs start hidden while the loading indicator shows. `onStart` decides whether to
        // reveal them.
        phone.setVisibility(View.GONE);
        signIn.setVisibility(View.GONE);

    }

    /**
     * This runs on every start of the fragment, so the silent attempt and the click-listener setup
     * repeat each time it returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Try a silent sign-in with the saved phone and OTP
        if (UserController.getInstance().isPhoneOtpSaved())
            AuthSingleton.get()
                    .signIn(
                            UserController.getInstance().getPhone(),
                            UserController.getInstance().getOtp(),
                            new com.evroza.android.interfaces.ActionsListener() {
                                @Override
                                public void onSuccess() {

                                    // If the fragment is already detached, the success is ignored
                                    // and no navigation happens.
                                    if (getActivity() != null) {

                                        getActivity().sendBroadcast(
                                                new Intent(
                                                        getActivity(),
                                                        SignInBroadcastReceiver.class
                                                ).setAction(
                                                        "SIGNED_IN"
                                                )
                                        );

                                        getActivity().startActivity(
                                                new Intent(
                                                        getActivity(),
                                                        MainActivity.class
                                                )
                                        );

                                        // Topic changes are skipped when PushPole has not been
                                        // initialized for this context.
                                        if (PushPole.isPushPoleInitialized(getActivity())) {
                                            PushPole.subscribe(getActivity(), "users");
                                            PushPole.unsubscribe(getActivity(), "marketers");
                                        }

                                        // The activity is finished after MainActivity is started,
                                        // so the sign-in screen leaves the back stack.
                                        getActivity().finish();
                                    }

                                }

                                @Override
                                public void onError(ErrorResponse errorResponse) {
                                    // If the view is gone by the time the error arrives, nothing
                                    // is updated, which avoids touching views that have been
                                    // unbound.
                                    if (getView() == null) return;
                                    loading.setVisibility(View.GONE);
                                    phone.setVisibility(View.VISIBLE);
                                    signIn.setVisibility(View.VISIBLE);
                                }
                            }
                    );
        else {
            // With no saved credentials, this is the same UI state as a failed silent sign-in.
            loading.setVisibility(View.GONE);
            phone.setVisibility(View.VISIBLE);
            signIn.setVisibility(View.VISIBLE);
        }

        link.setOnClickListener(
                v -> {

                    // Opens the fixed web address in whatever app handles ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://app.example"));
                    startActivity(intent);

                }
        );

        signIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The raw, untrimmed field text goes to the listener. This class does no
                        // validation.
                        listener.onSignInClicked(phone.getText().toString());

                    }
                }
        );

    }

    @Override
    public void onDestroyView() {
        // Child views are removed first. Then the bindings are cleared, and `loading` is set to
        // null a second time after `unbind`.
        if (getView() instanceof ViewGroup) ((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        loading = null;
        super.onDestroyView();
    }

    /**
     * Extends Parcelable so an implementation can be passed through the arguments Bundle.
     */
    public interface ActionsListener extends Parcelable {

        void onSignInClicked(String phoneString);

    }

}
