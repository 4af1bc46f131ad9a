/*
 * Shows one saved campaign handed over in the launching Intent. The title and description are
 * filled from that object at once; the campaign is then fetched again by id, and the answer fills
 * the file slider, the prices, the buy button and the contact chips. A product campaign fills the
 * pccr chip list and hides dccr, and any other campaign hides the product layout and fills dccr
 * instead. Separately, an app bar listener animates the top view's corner radius and side margins
 * between 0 and 16 when the bar reaches full collapse or full expansion, using lastOffset to
 * ignore repeated offsets. Pending requests are cancelled when the activity is destroyed.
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
import com.evroza.android.models.UserFavoriteCampaign;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.views.file_slider.FileSlider;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class SavedCampaignActivity extends AppCompatActivity {
    @BindView(R.id.top)
    View top;
    @BindView(R.id.product_layout)
    View productLayout;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.abl)
    AppBarLayout abl;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.total_price)
    TextView totalPrice;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.buy_button)
    TextView buyButton;
    @BindView(R.id.pccr)
    RecyclerView pccr;
    @BindView(R.id.dccr)
    RecyclerView dccr;
    @BindView(R.id.file_slider)
    FileSlider fs;
    /**
     * The app bar's offset last reported to the listener in onCreate.
     */
    private int lastOffset = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_campaign);
        // Fills every @BindView field from the layout set just above. It must come after
        // setContentView and before any bound view is touched.
        ButterKnife.bind(this);

        // Keeps the existing paint flags and adds strike-through, so the discount view shows the
        // old price crossed out.
        discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        back.setOnClickListener(view -> onBackPressed());

        // lastOffset starts at Integer.MIN_VALUE, so the first reported offset always counts as
        // new. For a bar that opens expanded, that first report is 0, which runs the 16-to-0
        // animation once.
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Every layout reports the offset again, the animators' own layouts included: only
                // a new offset may start an animation.
                if (verticalOffset == lastOffset) return;
                lastOffset = verticalOffset;
                // The offset is 0 when the bar is fully expanded and minus the total scroll range
                // when it is fully collapsed, so this holds only at full collapse. Offsets in
                // between start no animation. Each arrival at either end starts a new animator.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    // The top view's background must be a GradientDrawable, or this cast throws.
                    // The same drawable object is changed on every frame.
                    final GradientDrawable gd = (GradientDrawable) top.getBackground();
                    // Runs from 0 to 16 over 500 ms. Corner radius and margins are both in pixels.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 16);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            final float cornerRadius = (float) valueAnimator.getAnimatedValue();
                            gd.setCornerRadius(cornerRadius);
                            // Each frame sets the left and right margins to the radius cut down to
                            // an int, so a value of 8.7 gives margins of 8. setLayoutParams then
                            // asks for a new layout, which makes the app bar report its offset
                            // again.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int) cornerRadius, 0, (int) cornerRadius, 0);
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                } else if (verticalOffset == 0) {
                    final GradientDrawable gd = (GradientDrawable) top.getBackground();
                    // Mirror of the collapse branch, from 16 back to 0. The corners become square
                    // and the margins return to 0 at full expansion.
                    ValueAnimator animator = ValueAnimator.ofFloat(16, 0);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            final float cornerRadius = (float) valueAnimator.getAnimatedValue();
                            gd.setCornerRadius(cornerRadius);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int) cornerRadius, 0, (int) cornerRadius, 0);
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                }
            }
        });

        // Reads the "favorite_campaign" extra. When it is absent, nothing below runs and the views
        // keep their layout defaults.
        final UserFavoriteCampaign uf = (UserFavoriteCampaign) getIntent().getSerializableExtra("favorite_campaign");

        if (uf != null) {
            // These two fields come from the passed object, not from the fetch. They show before
            // the network answer arrives.
            title.setText(uf.getCampaign().getSmart().getTitle());
            description.setText(uf.getCampaign().getSmart().getDescription());

            // Fetches the current campaign by the passed campaign's id. Everything else on the
            // screen is built from this fresh answer rather than from uf.
            CampaignsSingleton.get().getById(uf.getCampaign().getId(), new ObjectListener<Campaign>() {
                @Override
                public void onAvailable(Campaign response) {
                    // When the answer has no smart part, none of the views below are changed.
                    if (response.getSmart() != null) {

                        if (response.getSmart().getFiles() != null)
                            fs.addFiles(response.getSmart().getFiles());

                        // The two branches are exclusive. A product hides dccr and fills pccr; a
                        // non-product hides productLayout and fills dccr.
                        if (response.getSmart().isProduct()) {// PRODUCT
                            dccr.setVisibility(View.GONE);

                            // The struck-through text is the price before the discount: discount
                            // plus total. A discount of 20000 and a total of 80000 show "100,000".
                            // A discount of zero or less hides the view.
                            if (response.getSmart().getProduct().getDiscount() > 0)
                                discount.setText(NumberFormat.getInstance(Locale.US)
                                        .format(
                                                response.getSmart().getProduct().getDiscount() +
                                                        response.getSmart().getProduct().getTotalPrice()));
                            else
                                discount.setVisibility(View.GONE);

                            buyButton.setText(response.getSmart().getProduct().getButtonText());
                            // Only a link equal to "" hides the button. A null link keeps it
                            // visible, and the click handler then does nothing because of the null
                            // check inside.
                            if (!Objects.equals(response.getSmart().getProduct().getRedirectLink(), ""))
                                buyButton.setOnClickListener(view -> {
                                    if (response.getSmart().getProduct().getRedirectLink() != null) {
                                        // Opens the link with whatever app handles an ACTION_VIEW
                                        // of that URI.
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getSmart().getProduct().getRedirectLink()));
                                        startActivity(i);
                                    }
                                });
                            else
                                buyButton.setVisibility(View.GONE);

                            // The US locale gives comma grouping whatever the device language, so
                            // 1500000 becomes "1,500,000", followed by a fixed suffix.
                            totalPrice.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US)
                                    .format(response.getSmart().getProduct().getTotalPrice())));

                            // ChipsLayoutManager lays the chips out in rows that wrap, instead of
                            // in a single column.
                            pccr.setLayoutManager(ChipsLayoutManager.newBuilder(SavedCampaignActivity.this).build());
                            ContactChipsAdapter contactChipsAdapter = new ContactChipsAdapter();
                            pccr.setAdapter(contactChipsAdapter);

                            // Without a contact object the adapter is left empty. Chips are added
                            // in a fixed order: telegram, phone, instagram, SMS.
                            if (response.getSmart().getProduct().getContact() != null) {
                                // Only a value equal to "" is skipped. A null value passes this
                                // test and still adds a chip.
                                if (!Objects.equals(response.getSmart().getProduct().getContact().getTelegram(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("TELEGRAM", response.getSmart().getProduct().getContact().getTelegram()));
                                if (!Objects.equals(response.getSmart().getProduct().getContact().getTel(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("PHONE", response.getSmart().getProduct().getContact().getTel()));
                                if (!Objects.equals(response.getSmart().getProduct().getContact().getInstagram(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("INSTAGRAM", response.getSmart().getProduct().getContact().getInstagram()));
                                if (!Objects.equals(response.getSmart().getProduct().getContact().getSms(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("SMS", response.getSmart().getProduct().getContact().getSms()));
                            }

                        } else {//Non Product
                            productLayout.setVisibility(View.GONE);

                            // Same chip setup as the product branch, but with a fifth, website
                            // chip. It also needs both the default block and its contact to be
                            // non-null.
                            dccr.setLayoutManager(ChipsLayoutManager.newBuilder(SavedCampaignActivity.this).build());
                            ContactChipsAdapter contactChipsAdapter = new ContactChipsAdapter();
                            dccr.setAdapter(contactChipsAdapter);
                            if (response.getSmart().getDefault() != null && response.getSmart().getDefault().getContact() != null) {
                                if (!Objects.equals(response.getSmart().getDefault().getContact().getTelegram(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("TELEGRAM", response.getSmart().getDefault().getContact().getTelegram()));
                                if (!Objects.equals(response.getSmart().getDefault().getContact().getTel(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("PHONE", response.getSmart().getDefault().getContact().getTel()));
                                if (!Objects.equals(response.getSmart().getDefault().getContact().getInstagram(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("INSTAGRAM", response.getSmart().getDefault().getContact().getInstagram()));
                                if (!Objects.equals(response.getSmart().getDefault().getContact().getSms(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("SMS", response.getSmart().getDefault().getContact().getSms()));
                                if (!Objects.equals(response.getSmart().getDefault().getContact().getWebsite(), ""))
                                    contactChipsAdapter.addChip(new ContactChip("WEBSITE", response.getSmart().getDefault().getContact().getWebsite()));
                            }
                        }
                    }
                }

                @Override
                public void onError(ErrorResponse response) {
                    // Shows the server message. Everything set from uf stays on screen.
                    Toast.makeText(SavedCampaignActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and passes AppController a tag string that names this
        // activity.
        AppController.getInstance().cancelPendingRequests("SAVED_CAMPAIGN_ACTIVITY_DESTROYED");
    }
}
