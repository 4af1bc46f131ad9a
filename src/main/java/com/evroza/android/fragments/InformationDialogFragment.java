/*
 * Shows a dialog of contact buttons and badge icons whose visibility comes from public info
 * fetched through the API singleton. onCreateView inflates the layout. onViewCreated then binds
 * the views with ButterKnife, makes the window background transparent, hides all nine buttons and
 * requests PublicInfo. The listener reveals each enabled contact button, wiring it to an intent
 * for its address, and sets each badge's visibility from its flag. onDestroyView unbinds the
 * fields, so a late response stops at the listener's getView() check.
 */
package com.evroza.android.fragments;

import static android.view.View.GONE;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.PublicInfo;
import com.evroza.android.singletons.V1ApiSingleton;

public class InformationDialogFragment extends DialogFragment {

    /**
     * Set by ButterKnife.bind in onViewCreated and used once in onDestroyView; it must not be null
     * by then.
     */
    Unbinder unbinder;
    @BindView(R.id.phone)
    ImageButton phone;
    @BindView(R.id.website)
    ImageButton website;
    @BindView(R.id.instagram)
    ImageButton instagram;
    @BindView(R.id.email)
    ImageButton email;
    @BindView(R.id.telegram)
    ImageButton telegram;
    @BindView(R.id.whatsapp)
    ImageButton whatsapp;
    @BindView(R.id.vbu)
    ImageButton vbu;
    @BindView(R.id.trust_seal)
    ImageButton trustSeal;
    @BindView(R.id.shamad)
    ImageButton shamad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any field use below, since every view field is null until this
        // call.
        unbinder = ButterKnife.bind(this, view);

        // getDialog() is null when the fragment is not shown as a dialog, and the window can be
        // null too, so both are checked before the default background is swapped for a transparent
        // one.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        // All nine buttons start hidden, so only items the server response turns on appear; if the
        // request fails, no contact button or badge is ever shown.
        email.setVisibility(GONE);
        website.setVisibility(GONE);
        whatsapp.setVisibility(GONE);
        phone.setVisibility(GONE);
        instagram.setVisibility(GONE);
        telegram.setVisibility(GONE);
        shamad.setVisibility(GONE);
        vbu.setVisibility(GONE);
        trustSeal.setVisibility(GONE);


        // The listener checks getView() first in both callbacks because the response can arrive
        // after onDestroyView has nulled the bound fields.
        V1ApiSingleton.get().getPublicInfo(new ObjectListener<PublicInfo>() {
            @Override
            public void onAvailable(PublicInfo object) {
                if (getView() == null) return;
                // With no contact info, every contact button stays hidden through the else branch;
                // otherwise each button is shown only when its own flag is set.
                if (object.getContactInfo() != null) {
                    if (object.getContactInfo().isEmailEnabled()) {
                        email.setVisibility(View.VISIBLE);
                        // The lambda rereads object.getContactInfo() on each click rather than
                        // copying the address when the listener is attached.
                        email.setOnClickListener(v -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            // EXTRA_EMAIL takes an array of recipients, here a single address, and
                            // the chooser lets the user pick the mail app.
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{object.getContactInfo().getEmail()});
                            startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        });
                    }

                    if (object.getContactInfo().isInstagramEnabled()) {

                        instagram.setVisibility(View.VISIBLE);
                        instagram.setOnClickListener(v -> {
                            // This local Intent is named like the instagram field and hides it
                            // inside the lambda.
                            Intent instagram = new Intent(Intent.ACTION_VIEW);
                            instagram.setData(Uri.parse(object.getContactInfo().getInstagram()));
                            startActivity(instagram);
                        });
                    }

                    if (object.getContactInfo().isPhoneEnabled()) {
                        phone.setVisibility(View.VISIBLE);
                        phone.setOnClickListener(v -> {
                            Intent phoneIntent = new Intent();
                            phoneIntent.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL with a tel: URI opens the dialer prefilled without
                            // placing the call; a phone value of 123 becomes tel:123.
                            phoneIntent.setData(Uri.parse("tel:" + object.getContactInfo().getPhone()));
                            startActivity(phoneIntent);
                        });
                    }

                    if (object.getContactInfo().isWebsiteEnabled()) {
                        website.setVisibility(View.VISIBLE);
                        website.setOnClickListener(v -> {
                            // The website, Telegram and WhatsApp values are parsed as complete
                            // URIs, so each must carry its own scheme to open in a viewer.
                            String url = object.getContactInfo().getWebsite();
                            Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                            websiteIntent.setData(Uri.parse(url));
                            startActivity(websiteIntent);
                        });
                    }

                    if (object.getContactInfo().isTelegramEnabled()) {
                        telegram.setVisibility(View.VISIBLE);
                        telegram.setOnClickListener(v -> {
                            String url = object.getContactInfo().getTelegram();
                            Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                            telegramIntent.setData(Uri.parse(url));
                            startActivity(telegramIntent);
                        });
                    }

                    if (object.getContactInfo().isWhatsappEnabled()) {
                        whatsapp.setVisibility(View.VISIBLE);
                        whatsapp.setOnClickListener(v -> {
                            String url = object.getContactInfo().getWhatsapp();
                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                            whatsappIntent.setData(Uri.parse(url));
                            startActivity(whatsappIntent);
                        });
                    }

                } else {
                    email.setVisibility(GONE);
                    website.setVisibility(GONE);
                    whatsapp.setVisibility(GONE);
                    phone.setVisibility(GONE);
                    instagram.setVisibility(GONE);
                    telegram.setVisibility(GONE);
                }

                // Badges get no click listeners; each flag sets visibility explicitly both ways,
                // so a badge shows only when its flag is true.
                if (object.getAppBadges() != null) {
                    if (object.getAppBadges().isShamadEnabled()) {
                        shamad.setVisibility(View.VISIBLE);
                    } else {
                        shamad.setVisibility(View.GONE);
                    }

                    if (object.getAppBadges().isTrustSealEnabled()) {
                        trustSeal.setVisibility(View.VISIBLE);
                    } else {
                        trustSeal.setVisibility(GONE);
                    }

                    if (object.getAppBadges().isVirtualBusinessesUnionSealEnabled()) {
                        vbu.setVisibility(View.VISIBLE);
                    } else {
                        vbu.setVisibility(GONE);
                    }

                } else {
                    shamad.setVisibility(View.GONE);
                    vbu.setVisibility(View.GONE);
                    trustSeal.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Only the six contact buttons are re-hidden here, and the three badges keep the
                // GONE state set in onViewCreated.
                if (getView() == null) return;
                email.setVisibility(GONE);
                website.setVisibility(GONE);
                whatsapp.setVisibility(GONE);
                phone.setVisibility(GONE);
                instagram.setVisibility(GONE);
                telegram.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The root's children are removed while the fields are still bound, and the unbind that
        // follows nulls them.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        // Unbinding twice throws, so this relies on one bind per view in onViewCreated.
        unbinder.unbind();
        super.onDestroyView();
    }


}
