/*
 * Lets the user set a view count for an existing campaign, shows the price, creates the payment
 * and applies a coupon to it. The campaign and listeners arrive through setArguments, which can
 * run before or after the views are bound, so initializeViews and setFinalPriceText null-check
 * every view and are called from both setArguments and onActivityCreated. The layout depends on
 * whether the campaign already has a payment: without one the count is editable and the price
 * follows each edit, with one the count is locked and the coupon form or total shows. Each button
 * runs two requests in sequence and reports the outcome through campaignListener.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.CampaignListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.interfaces.ScrollStateListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.PaymentsSingleton;
import com.evroza.android.singletons.UserCampaignsSingleton;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCampaignStepFourFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Receives the trigger, success and failure callbacks; the click handlers call it without a
     * null check, so setArguments must have supplied it before either button is pressed.
     */
    private CampaignListener campaignListener;
    private Campaign campaign;
    private ScrollStateListener scrollStateListener;

    /**
     * Filled by ButterKnife.bind in onViewCreated and reset to null on unbind.
     */
    @BindView(R.id.view_count) EditText viewCount;
    @BindView(R.id.coupon) EditText coupon;
    @BindView(R.id.create_payment) Button createPayment;
    @BindView(R.id.submit_coupon) Button submitCoupon;
    @BindView(R.id.each_view_price) TextView eachViewPrice;
    @BindView(R.id.total_amount) TextView totalAmount;
    @BindView(R.id.final_amount) TextView finalAmount;
    @BindView(R.id.coupon_layout) View couponLayout;

    public CreateCampaignStepFourFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_campaign_step_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeated here because a setArguments call made before the views were bound left them
        // untouched.
        initializeViews();

        viewCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Recomputes the shown price on every change; when the campaign already has a
                // payment the typed text is ignored and the payment's final amount is shown.
                setFinalPriceText();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        createPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String viewCountString = viewCount.getText().toString();
                // An empty count or a count of zero or less is rejected with a toast, and no
                // request is made. A count too long for an int is refused as zero is.
                if(!viewCountString.isEmpty()) {
                    int requestedViews;
                    try {
                        requestedViews = Integer.parseInt(viewCountString);
                    } catch (NumberFormatException e) {
                        requestedViews = 0;
                    }
                    if(requestedViews > 0) {
                        // Sent before any request so the listener knows an update is under way;
                        // the callbacks below end it with onCampaignUpdated or
                        // onCampaignUpdateFailed.
                        campaignListener.onCampaignUpdateTriggered();
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("view_count", requestedViews);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            campaignListener.onCampaignUpdateFailed(new ErrorResponse());
                        }
                        // The view count is saved first, and only when that succeeds is the
                        // payment created; a failure in updateCampaign stops the chain before
                        // createPayment.
                        UserCampaignsSingleton.get().updateCampaign(campaign.getId(), jObject, new ObjectListener<Campaign>() {
                            @Override
                            public void onAvailable(Campaign datum) {
                                // Uses the id of the stored campaign, not the Campaign returned by
                                // the first request; the Campaign returned by createPayment is
                                // what reaches onCampaignUpdated.
                                UserCampaignsSingleton.get().createPayment(campaign.getId(), new ObjectListener<Campaign>() {
                                    @Override
                                    public void onAvailable(Campaign datum) {
                                        campaignListener.onCampaignUpdated(datum);
                                    }

                                    @Override
                                    public void onError(ErrorResponse errorResponse) {
                                        campaignListener.onCampaignUpdateFailed(errorResponse);
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                campaignListener.onCampaignUpdateFailed(errorResponse);
                            }
                        });
                    } else {
                        // Reached for a count of zero or less, or one that failed to parse.
                        Toast.makeText(getActivity(), "\u062a\u0639\u062f\u0627\u062f \u0628\u0627\u0632\u062f\u06cc\u062f \u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 0 \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0631\u062f \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponString = coupon.getText().toString();
                // The text is not trimmed, so a coupon made only of spaces is sent as typed.
                if(!couponString.isEmpty()) {
                    campaignListener.onCampaignUpdateTriggered();
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("coupon", couponString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        campaignListener.onCampaignUpdateFailed(new ErrorResponse());
                    }
                    // Needs campaign.getPayment() to be non-null; initializeViews shows the coupon
                    // form only when the campaign has a payment.
                    PaymentsSingleton.get().updatePayment(campaign.getPayment().getId(), jObject, new ActionsListener() {
                        @Override
                        public void onSuccess() {
                            // updatePayment returns no data, so the campaign is fetched again by
                            // id to pick up the new payment amounts before it is handed to
                            // onCampaignUpdated.
                            UserCampaignsSingleton.get().getById(campaign.getId(), new ObjectListener<Campaign>() {
                                @Override
                                public void onAvailable(Campaign datum) {
                                    campaignListener.onCampaignUpdated(datum);
                                }

                                @Override
                                public void onError(ErrorResponse errorResponse) {
                                    campaignListener.onCampaignUpdateFailed(errorResponse);
                                }
                            });
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            campaignListener.onCampaignUpdateFailed(errorResponse);
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "\u0644\u0637\u0641\u0627 \u06a9\u062f \u062a\u062e\u0641\u06cc\u0641 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args != null) {
            if(args.getParcelable("scroll_state_listener") != null) {
                scrollStateListener = args.getParcelable("scroll_state_listener");
            }
            if(args.getParcelable("campaign_listener") != null) {
                campaignListener = args.getParcelable("campaign_listener");
            }
            if(args.getSerializable("campaign") != null) {
                campaign = (Campaign) args.getSerializable("campaign");
            }

            initializeViews();
        }
    }

    /**
     * With a payment: the saved view count is shown and locked, the create button is hidden, and
     * hasUsedCouponOnce decides between the coupon form and the total. Without one: the create
     * button shows and the coupon form and total are hidden. A null campaign changes nothing here
     * and only the final price falls back to "---".
     */
    private void initializeViews() {
        if(campaign != null) {
            if(eachViewPrice != null) {
                eachViewPrice.setText(String.format("%s \u062a\u0648\u0645\u0627\u0646", NumberFormat.getInstance(Locale.US).format(campaign.getEachViewPrice())));
            }

            if(this.campaign.getPayment() != null) {
                if(viewCount != null) {
                    // Setting the text fires the TextWatcher when it is already attached, which
                    // calls setFinalPriceText again.
                    viewCount.setText(String.valueOf(campaign.getViewCount()));
                    viewCount.setEnabled(false);
                }

                if(createPayment != null) {
                    createPayment.setVisibility(View.GONE);
                }

                if(campaign.getPayment().hasUsedCouponOnce()) {
                    if(couponLayout != null) {
                        // Once a coupon has been used the form is removed and the total is shown
                        // in its place.
                        couponLayout.setVisibility(View.GONE);
                    }
                    if(totalAmount != null) {
                        totalAmount.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(couponLayout != null) {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    if(totalAmount != null) {
                        // INVISIBLE rather than GONE keeps the total's space in the layout while
                        // it is hidden.
                        totalAmount.setVisibility(View.INVISIBLE);
                    }
                }

                if(totalAmount != null) {
                    // The total is written even while invisible, and without the suffix the other
                    // amounts carry.
                    totalAmount.setText(NumberFormat.getInstance(Locale.US).format(campaign.getPayment().getAmount()));
                }
            } else {
                if(createPayment != null) {
                    createPayment.setVisibility(View.VISIBLE);
                }

                if(couponLayout != null) {
                    couponLayout.setVisibility(View.GONE);
                }

                if(totalAmount != null) {
                    totalAmount.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Always run last so the final amount matches whatever state was just applied.
        setFinalPriceText();
    }

    /**
     * With a payment, shows the payment's final amount. Otherwise multiplies the per-view price by
     * the typed count, formatted with US grouping: a price of 50 and a count of 200 show "10,000"
     * plus the suffix. A null campaign, a missing view, empty text or a non-positive product all
     * show "---".
     */
    public void setFinalPriceText() {
        if(campaign != null) {
            if(campaign.getPayment() != null) {
                if(finalAmount != null) {
                    finalAmount.setText(String.format("%s \u062a\u0648\u0645\u0627\u0646", NumberFormat.getInstance(Locale.US).format(campaign.getPayment().getFinalAmount())));
                }
            } else {
                if(viewCount != null) {
                    String viewCountString = viewCount.getText().toString();
                    if(!viewCountString.isEmpty()) {
                        int requestedViews;
                        try {
                            requestedViews = Integer.parseInt(viewCountString);
                        } catch (NumberFormatException e) {
                            requestedViews = 0;
                        }
                        // A product of zero or less, or a count too long for an int, shows "---"
                        // instead of an amount.
                        if(campaign.getEachViewPrice() * requestedViews > 0) {
                            if(finalAmount != null) {
                                finalAmount.setText(String.format("%s \u062a\u0648\u0645\u0627\u0646", NumberFormat.getInstance(Locale.US).format(campaign.getEachViewPrice() * requestedViews)));
                            }
                        } else {
                            if(finalAmount != null) {
                                finalAmount.setText("---");
                            }
                        }
                    } else {
                        if(finalAmount != null) {
                            finalAmount.setText("---");
                        }
                    }
                } else {
                    if(finalAmount != null) {
                        finalAmount.setText("---");
                    }
                }
            }
        } else {
            if(finalAmount != null) {
                finalAmount.setText("---");
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        super.onDestroyView();
    }
}
