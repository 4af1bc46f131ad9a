/*
 * Shows one campaign passed in the launching intent. It fetches that campaign again by id through
 * CampaignsSingleton and fills in the title, the description and the file slider. It then shows
 * either a product section (price, struck-through pre-discount price, buy button and contact
 * chips) or a default list of contact chips. Separately, an app bar offset listener animates the
 * top view's corner radius and side margins between 0 and 16 when the bar becomes fully collapsed
 * or fully expanded, with lastOffset keeping repeated reports from restarting the animation. When
 * the activity is destroyed, it asks AppController to cancel pending requests under a fixed
 * string.
 */
package com.evroza.android.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.evroza.android.R;
import com.evroza.android.adapters.ContactChipsAdapter;
import com.evroza.android.adapters.models.ContactChip;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.views.file_slider.FileSlider;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class ViewMyCampaignActivity extends AppCompatActivity {
    /**
     * Set from the fetched campaign in onAvailable, so it stays null until the fetch succeeds.
     */
    String CAMPAIGN_ID;
    /**
     * The app bar's offset last reported to the listener in onCreate.
     */
    private int lastOffset = Integer.MIN_VALUE;

    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.abl)
    AppBarLayout appBarLayout;
    @BindView(R.id.top)
    View top;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.file_slider)
    FileSlider fileSlider;
    @BindView(R.id.dccr)
    RecyclerView defaultContactChipsRecycler;

    @BindView(R.id.product_layout)
    View productLayout;
    @BindView(R.id.pccr)
    RecyclerView productContactChipsRecycler;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.buy_button)
    TextView buyButton;
    @BindView(R.id.total_price)
    TextView totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_campaign);
        ButterKnife.bind(this);

        // The flag is set once and stays on the view, so whatever text is later put into discount
        // is drawn crossed out as the old price.
        discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        back.setOnClickListener(view -> onBackPressed());

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Every layout reports the offset again, the animators' own layouts included: only
                // a new offset may start an animation.
                if (verticalOffset == lastOffset) return;
                lastOffset = verticalOffset;
                // Fully collapsed means the offset's magnitude equals the total scroll range. For
                // example, with a range of 300 and an offset of -300 the difference is 0, and the
                // top view animates from square to rounded with 16px side margins. Offsets between
                // the two ends start no animation.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    // The cast requires the top view's background to be a GradientDrawable, and a
                    // ClassCastException is thrown otherwise.
                    GradientDrawable gd = (GradientDrawable) top.getBackground();
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 16f);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            gd.setCornerRadius(value);
                            // The margins are reassigned through setLayoutParams so the view lays
                            // itself out again. The animated float is truncated, so 15.7 becomes a
                            // 15px margin.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int) value, 0, (int) value, 0);
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                } else if (verticalOffset == 0) {
                    GradientDrawable gd = (GradientDrawable) top.getBackground();
                    ValueAnimator animator = ValueAnimator.ofFloat(16f, 0);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            gd.setCornerRadius(value);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int) value, 0, (int) value, 0);
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                }
            }
        });

        // If the "campaign" extra is missing, nothing is fetched and the views keep their layout
        // defaults.
        Campaign campaign = (Campaign) getIntent().getSerializableExtra("campaign");

        if (campaign != null) {
            // Only the id of the passed campaign is used. Everything displayed comes from the
            // fetched copy, which shadows the outer variable inside the listener.
            CampaignsSingleton.get().getById(campaign.getId(), new ObjectListener<Campaign>() {
                @Override
                public void onAvailable(Campaign campaign) {
                    CAMPAIGN_ID = campaign.getId();
                    // With no smart data, only CAMPAIGN_ID is set and every view keeps its default
                    // content.
                    if (campaign.getSmart() != null) {
                        title.setText(campaign.getSmart().getTitle());
                        description.setText(campaign.getSmart().getDescription());
                        if (campaign.getSmart().getFiles() != null) {
                            fileSlider.addFiles(campaign.getSmart().getFiles());
                        }
                        // The product branch hides the default chip list; the other branch hides
                        // the product layout. Only one set of contact chips is ever visible.
                        if (campaign.getSmart().isProduct()) {
                            defaultContactChipsRecycler.setVisibility(View.GONE);
                            if (campaign.getSmart().getProduct().getDiscount() > 0) {
                                // The crossed-out figure is the price before the discount. For
                                // example, a discount of 20000 and a total of 80000 shows
                                // "100,000", because US grouping gives Latin digits with commas. A
                                // discount of zero or less hides the view instead.
                                discount.setText(NumberFormat.getInstance(Locale.US).format(campaign.getSmart().getProduct().getDiscount() + campaign.getSmart().getProduct().getTotalPrice()));
                            } else {
                                discount.setVisibility(View.GONE);
                            }
                            buyButton.setText(campaign.getSmart().getProduct().getButtonText());
                            // An empty redirect link hides the button. Any other value, including
                            // null, keeps the button visible, and the click handler then checks
                            // for null before opening the link in a viewer.
                            if (!Objects.equals(campaign.getSmart().getProduct().getRedirectLink(), "")) {
                                buyButton.setOnClickListener(view -> {
                                    if (campaign.getSmart().getProduct().getRedirectLink() != null) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getSmart().getProduct().getRedirectLink()));
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                buyButton.setVisibility(View.GONE);
                            }
                            // The same US grouping as the discount, followed by the currency word;
                            // a total of 80000 reads "80,000" and then that word.
                            totalPrice.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(campaign.getSmart().getProduct().getTotalPrice())));
                            // The chips layout manager wraps chips onto new rows, and the adapter
                            // starts empty and is filled below.
                            productContactChipsRecycler.setLayoutManager(ChipsLayoutManager.newBuilder(ViewMyCampaignActivity.this).build());
                            ContactChipsAdapter adapter = new ContactChipsAdapter();
                            productContactChipsRecycler.setAdapter(adapter);
                            // Chips are added in the order Telegram, phone, Instagram, SMS. A
                            // field is skipped only when its value equals the empty string
                            // exactly.
                            if (campaign.getSmart().getProduct().getContact() != null) {
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getTelegram(), "")) {
                                    adapter.addChip(new ContactChip("TELEGRAM", campaign.getSmart().getProduct().getContact().getTelegram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getTel(), "")) {
                                    adapter.addChip(new ContactChip("PHONE", campaign.getSmart().getProduct().getContact().getTel()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getInstagram(), "")) {
                                    adapter.addChip(new ContactChip("INSTAGRAM", campaign.getSmart().getProduct().getContact().getInstagram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getSms(), "")) {
                                    adapter.addChip(new ContactChip("SMS", campaign.getSmart().getProduct().getContact().getSms()));
                                }
                            }
                        } else {
                            productLayout.setVisibility(View.GONE);
                            defaultContactChipsRecycler.setLayoutManager(ChipsLayoutManager.newBuilder(ViewMyCampaignActivity.this).build());
                            ContactChipsAdapter adapter = new ContactChipsAdapter();
                            defaultContactChipsRecycler.setAdapter(adapter);
                            // The default contact list also has a website chip. A null default
                            // section or null contact leaves the list empty.
                            if (campaign.getSmart().getDefault() != null && campaign.getSmart().getDefault().getContact() != null) {
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getTelegram(), "")) {
                                    adapter.addChip(new ContactChip("TELEGRAM", campaign.getSmart().getDefault().getContact().getTelegram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getTel(), "")) {
                                    adapter.addChip(new ContactChip("PHONE", campaign.getSmart().getDefault().getContact().getTel()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getInstagram(), "")) {
                                    adapter.addChip(new ContactChip("INSTAGRAM", campaign.getSmart().getDefault().getContact().getInstagram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getSms(), "")) {
                                    adapter.addChip(new ContactChip("SMS", campaign.getSmart().getDefault().getContact().getSms()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getWebsite(), "")) {
                                    adapter.addChip(new ContactChip("WEBSITE", campaign.getSmart().getDefault().getContact().getWebsite()));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // A failed fetch only shows a short toast with the server message, and the
                    // views stay unfilled.
                    Toast.makeText(ViewMyCampaignActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled when the activity is destroyed, so requests still waiting for a response are
        // dropped.
        AppController.getInstance().cancelPendingRequests("PROFILE_ACTIVITY_DESTROYED");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
