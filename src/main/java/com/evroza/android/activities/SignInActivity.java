/*
 * Runs phone-number sign-in as two vertical pages: page 0 takes the phone number and page 1 takes
 * the one-time code. Each page's fragment gets its callbacks as a Parcelable listener in its
 * arguments bundle. Those callbacks call AuthSingleton, show a shared loading dialog while the
 * request runs and report failures in a top Flashbar. A successful code request rebuilds the code
 * page's arguments with the phone through setOtpArguments, then moves the pager to page 1. A
 * successful sign-in broadcasts, sets push topics, opens MainActivity and finishes this activity.
 */
package com.evroza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.flashbar.Flashbar;
import com.evroza.android.R;
import com.evroza.android.broadcast_receivers.SignInBroadcastReceiver;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.fragments.OtpFragment;
import com.evroza.android.fragments.SignInFragment;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.NonSwipeableVerticalViewPager;
import com.pushpole.sdk.PushPole;

public class SignInActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate and set back to null by the binding's unbind.
     */
    @BindView(R.id.nsvpp)
    NonSwipeableVerticalViewPager nsvpp;

    /**
     * Hold the page fragments most recently built by getItem; setOtpArguments writes into
     * otpFragment, so getItem(1) must have run before it is called. Both are cleared in onDestroy.
     */
    SignInFragment signIn;
    OtpFragment otpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are not restored from a saved state: their listeners, which can't be
        // unparcelled, would call into the activity that saved them, and getItem, which sets
        // signIn and otpFragment, would not run. Both pages are built afresh, from the phone page.
        super.onCreate(null);

        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        // Stops the pager from saving its own state as well, so it starts again on page 0 like the
        // rebuilt pages.
        nsvpp.setSaveEnabled(false);

        // The flag defaults to true when absent and nothing here writes it, so the introduction
        // opens on top while this activity still builds its pager underneath.
        if (getSharedPreferences("Prefs", MODE_PRIVATE).getBoolean("first_launch", true))
            startActivity(new Intent(this, IntroductionActivity.class));

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach
        // RESUMED; the other page stops at STARTED.
        nsvpp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // With getCount returning 2, any position other than 1 is position 0, the phone
                // page.
                if (position != 1) {
                    signIn = new SignInFragment();
                    SignInFragment.ActionsListener listener = new SignInFragment.ActionsListener() {
                        @Override
                        public void onSignInClicked(final String phone) {
                            // Accepts only 11 characters starting with 09: 09123456789 passes,
                            // while 9123456789 (no leading zero) or a 12-character entry shows the
                            // local error and sends no request.
                            if (phone.startsWith("09") && phone.length() == 11) {
                                // Each callback below dismisses this dialog before acting on the
                                // result.
                                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                                AuthSingleton.get().requestOtp(phone, new ActionsListener() {
                                    @Override
                                    public void onSuccess() {
                                        LoadingFragmentSingleton.get().dismiss();
                                        // The arguments are rebuilt before the page switch so the
                                        // code page holds the phone that was just accepted.
                                        setOtpArguments(phone);
                                        nsvpp.setCurrentItem(1);
                                    }

                                    @Override
                                    public void onError(ErrorResponse error) {
                                        LoadingFragmentSingleton.get().dismiss();
                                        // Server errors use the status code as the title and the
                                        // server's message as the body.
                                        Flashbar flashbar = new Flashbar.Builder(SignInActivity.this)
                                                .gravity(Flashbar.Gravity.TOP)
                                                .title(String.valueOf(error.getStatusCode()))
                                                .message(error.getMessage())
                                                .duration(4000)
                                                .titleAppearance(R.style.FlashBarTitleAppearance)
                                                .messageAppearance(R.style.FlashBarMessageAppearance)
                                                .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                                                .build();

                                        flashbar.show();
                                    }
                                });
                            } else {
                                Flashbar flashbar = new Flashbar.Builder(SignInActivity.this)
                                        .gravity(Flashbar.Gravity.TOP)
                                        .title("خطا")
                                        .message("لطفا درستی شماره تلفن وارد شده را بررسی کنید")
                                        .duration(4000)
                                        .titleAppearance(R.style.FlashBarTitleAppearance)
                                        .messageAppearance(R.style.FlashBarMessageAppearance)
                                        .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                                        .build();

                                flashbar.show();
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    };

                    // The listener travels in the arguments under "listener"; as an anonymous
                    // inner class it refers back to this activity instance.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("listener", listener);
                    signIn.setArguments(bundle);

                    return signIn;
                } else {
                    otpFragment = new OtpFragment();
                    // Built with an empty phone; the real number is written in by setOtpArguments
                    // once a code request succeeds.
                    setOtpArguments("");

                    return otpFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Initializes the push SDK on every start; the sign-in success path subscribes to topics
        // only when the SDK reports itself initialized.
        PushPole.initialize(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back on the code page returns to the phone page instead of leaving the activity.
        if (nsvpp.getCurrentItem() == 1)
            nsvpp.setCurrentItem(0);
        else super.onBackPressed();
    }

    /**
     * Replaces the code page's arguments with a fresh listener and the given phone. otpFragment
     * must be non-null, so getItem(1) has to have run; its first build passes an empty phone.
     */
    public void setOtpArguments(final String phone) {
        OtpFragment.ActionsListener listener = new OtpFragment.ActionsListener() {
            @Override
            public void onRequestOtp(String phone) {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                AuthSingleton.get().requestOtp(phone, new ActionsListener() {
                    @Override
                    public void onSuccess() {
                        LoadingFragmentSingleton.get().dismiss();
                        Flashbar flashbar = new Flashbar.Builder(SignInActivity.this)
                                .gravity(Flashbar.Gravity.TOP)
                                .message("گذرواژه مجددا ارسال شد")
                                .duration(4000)
                                .titleAppearance(R.style.FlashBarTitleAppearance)
                                .messageAppearance(R.style.FlashBarMessageAppearance)
                                .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                                .build();

                        flashbar.show();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Flashbar flashbar = new Flashbar.Builder(SignInActivity.this)
                                .gravity(Flashbar.Gravity.TOP)
                                .title(String.valueOf(error.getStatusCode()))
                                .message(error.getMessage())
                                .duration(4000)
                                .titleAppearance(R.style.FlashBarTitleAppearance)
                                .messageAppearance(R.style.FlashBarMessageAppearance)
                                .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                                .build();

                        flashbar.show();
                    }
                });
            }

            @Override
            public void onOtpCompleted(String phone, String otp) {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                AuthSingleton.get().signIn(phone, otp, new ActionsListener() {
                    @Override
                    public void onSuccess() {
                        // Asks for the soft keyboard to be hidden before this screen is left.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        LoadingFragmentSingleton.get().dismiss();

                        // Explicit broadcast to SignInBroadcastReceiver with action SIGNED_IN,
                        // sent before MainActivity is started.
                        sendBroadcast(new Intent(SignInActivity.this, SignInBroadcastReceiver.class).setAction("SIGNED_IN"));

                        if (PushPole.isPushPoleInitialized(SignInActivity.this)) {
                            PushPole.subscribe(SignInActivity.this, "users");
                            // Every signed-in user joins users; vendors join marketers and leave
                            // not-marketers, and everyone else does the reverse.
                            if (UserController.getInstance().isVendor()) {
                                PushPole.subscribe(SignInActivity.this, "marketers");
                                PushPole.unsubscribe(SignInActivity.this, "not-marketers");
                            } else {
                                PushPole.unsubscribe(SignInActivity.this, "marketers");
                                PushPole.subscribe(SignInActivity.this, "not-marketers");
                            }
                        }

                        // finish removes this screen, so going back from MainActivity does not
                        // return to sign-in.
                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                        SignInActivity.this.finish();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Flashbar flashbar = new Flashbar.Builder(SignInActivity.this)
                                .gravity(Flashbar.Gravity.TOP)
                                .title(String.valueOf(error.getStatusCode()))
                                .message(error.getMessage())
                                .duration(4000)
                                .titleAppearance(R.style.FlashBarTitleAppearance)
                                .messageAppearance(R.style.FlashBarMessageAppearance)
                                .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                                .build();

                        flashbar.show();
                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };

        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", listener);
        bundle.putString("phone", phone);
        otpFragment.setArguments(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the page references together with the activity.
        otpFragment = null;
        signIn = null;
    }
}
