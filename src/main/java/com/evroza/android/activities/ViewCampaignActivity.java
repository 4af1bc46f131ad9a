/*
 * Shows one campaign named in the launching intent, then loads its full record by id. It fills the
 * media slider, the price block and the contact chips, and runs a countdown that must end before
 * the done button is enabled. onCreate wires the views and starts the countdown once the campaign
 * arrives. onPause cancels the Timer, and onResume starts a new one from the shared time field, so
 * a paused screen keeps its remaining seconds. Pressing done calls submitView, which needs
 * location permission; when EasyPermissions reports a grant, submitView runs again to send the
 * view and close the screen.
 */
package com.evroza.android.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.evroza.android.R;
import com.evroza.android.adapters.ContactChipsAdapter;
import com.evroza.android.adapters.models.ContactChip;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.fragment_singletons.ViolationReportFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.MatchingCampaign;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.singletons.FavoriteCampaignsSingleton;
import com.evroza.android.singletons.UtilitiesSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.views.file_slider.FileSlider;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the location permission result, forwarded by
 * onRequestPermissionsResult, comes back to onPermissionsGranted or onPermissionsDenied here.
 */
public class ViewCampaignActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Receives the campaign's files in onCreate's callback, only when the smart part has a
     * non-null file list.
     */
    @BindView(R.id.file_slider)
    FileSlider fs;
    /**
     * Chip list that is filled only for product campaigns; for other campaigns the whole product
     * layout is hidden instead.
     */
    @BindView(R.id.pccr)
    RecyclerView pccr;
    /**
     * Chip list that is filled only for non-product campaigns; product campaigns set it to GONE.
     */
    @BindView(R.id.dccr)
    RecyclerView dccr;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.total_price)
    TextView totalPrice;
    /**
     * Shows the price before the discount, which is the discount added to the total, drawn with a
     * strike-through from onCreate.
     */
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.save)
    ImageButton save;
    @BindView(R.id.buy_button)
    TextView buyButton;
    /**
     * Stays disabled from onCreate until the countdown's final tick enables it, so the view cannot
     * be submitted before the timer ends.
     */
    @BindView(R.id.done)
    ImageButton done;
    @BindView(R.id.violation)
    Button violation;
    @BindView(R.id.timer)
    TextView timer;
    /**
     * Its background is swapped to the gradient drawable when the countdown ends.
     */
    @BindView(R.id.rlcon)
    View timerContainer;
    @BindView(R.id.product_layout)
    View productLayout;
    @BindView(R.id.back)
    ImageButton back;
    /**
     * Its background must be a GradientDrawable, because the app bar listener casts it to one to
     * animate the corner radius.
     */
    @BindView(R.id.top)
    View top;
    @BindView(R.id.abl)
    AppBarLayout abl;

    /**
     * Seconds left in the countdown. Each tick decrements it before drawing, so 20 first shows as
     * 00:19. A value of -1 means the countdown is over, and onResume starts no new timer. The
     * timer thread may tick again before the UI thread reads it, so below -1 counts as over too.
     */
    int time = 20;
    /**
     * The app bar's offset last reported to the listener in onCreate.
     */
    private int lastOffset = Integer.MIN_VALUE;
    /**
     * The running countdown, null until the campaign loads. A cancelled java.util.Timer cannot be
     * scheduled again, so onCreate's callback and onResume each create a new one, while onPause
     * and onDestroy cancel it.
     */
    Timer TIMER;
    /**
     * Set when the full campaign arrives and sent by submitView. It is null before then, but the
     * done listener is attached only in that same callback.
     */
    String CAMPAIGN_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_campaign);
        ButterKnife.bind(this);

        // OR-ing the flag keeps the view's existing paint flags and adds only the strike-through.
        discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Only the countdown's last tick, in onCreate's task or onResume's task, turns this back
        // on.
        done.setEnabled(false);

        back.setOnClickListener((v)->onBackPressed());

        // Rounds and insets the top view when the app bar fully collapses, and undoes that when it
        // fully expands. Offsets in between start nothing.
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Every layout reports the offset again, the animators' own layouts included: only
                // a new offset may start an animation.
                if (verticalOffset == lastOffset) return;
                lastOffset = verticalOffset;
                // Fully collapsed means the offset's magnitude equals the scroll range, for
                // example offset -300 with a range of 300.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    final GradientDrawable gd = (GradientDrawable) top.getBackground();
                    // Runs from 0 to 16 over 500 ms. Each frame uses the value as the corner
                    // radius and, truncated to an int, as the left and right margins.
                    ValueAnimator animator = ValueAnimator.ofFloat(0f,16f);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float)animation.getAnimatedValue();
                            gd.setCornerRadius(animatedValue);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int)animatedValue,0,(int)animatedValue,0);
                            // Setting the params again makes the view lay out anew, which triggers
                            // the offset callbacks that the lastOffset check filters out.
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                } else if (verticalOffset==0){
                    final GradientDrawable gd = (GradientDrawable) top.getBackground();
                    ValueAnimator animator = ValueAnimator.ofFloat(16f,0f);
                    animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float)animation.getAnimatedValue();
                            gd.setCornerRadius(animatedValue);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                            layoutParams.setMargins((int)animatedValue,0,(int)animatedValue,0);
                            top.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                }
            }
        });

        // Without this extra nothing is loaded, and the screen keeps only its layout defaults.
        MatchingCampaign matchingCampaign = (MatchingCampaign) getIntent().getSerializableExtra("matching_campaign");
        if (matchingCampaign!=null){
            title.setText(matchingCampaign.getTitle());
            description.setText(matchingCampaign.getDescription());
            // Title and description are shown at once from the intent's record. The full campaign
            // is then fetched asynchronously by its campaign id.
            CampaignsSingleton.get().getById(matchingCampaign.getCampaignId(), new ObjectListener<Campaign>() {
                @Override
                public void onAvailable(final Campaign campaign) {
                    CAMPAIGN_ID = campaign.getId();
                    // All remaining wiring needs the smart part, including the countdown and the
                    // done listener. Without it, done stays disabled and has no listener.
                    if (campaign.getSmart()!=null){
                        save.setOnClickListener(v->{
                            FavoriteCampaignsSingleton.get().addCampaignToFavorites(campaign.getId(), new ActionsListener() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(ViewCampaignActivity.this, "کمپین ذخیره شد.", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onError(ErrorResponse error) {
                                    Toast.makeText(ViewCampaignActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        });
                        if (campaign.getSmart().getFiles()!=null){
                            fs.addFiles(campaign.getSmart().getFiles());
                        }
                        if (campaign.getSmart().isProduct()){
                            dccr.setVisibility(View.GONE);
                            // With a discount of 5000 and a total of 20000, the struck-through
                            // text reads 25,000. Locale.US fixes the comma grouping and Latin
                            // digits.
                            if (campaign.getSmart().getProduct().getDiscount()>0){
                                discount.setText(NumberFormat.getInstance(Locale.US).format(campaign.getSmart().getProduct().getDiscount() + campaign.getSmart().getProduct().getTotalPrice()));
                            } else {
                                discount.setVisibility(View.GONE);
                            }
                            buyButton.setText(campaign.getSmart().getProduct().getButtonText());
                            // Objects.equals handles null, so a null link is not equal to "" and
                            // keeps the button visible. The click then checks for null and does
                            // nothing.
                            if (!Objects.equals(campaign.getSmart().getProduct().getRedirectLink(), "")) {
                                buyButton.setOnClickListener(v -> {
                                    if (campaign.getSmart().getProduct().getRedirectLink() != null) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getSmart().getProduct().getRedirectLink()));
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                buyButton.setVisibility(View.GONE);
                            }
                            // A total of 20000 is shown as 20,000 followed by the fixed currency
                            // suffix.
                            totalPrice.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(campaign.getSmart().getProduct().getTotalPrice())));
                            // ChipsLayoutManager places chips side by side and wraps them into
                            // rows.
                            pccr.setLayoutManager(ChipsLayoutManager.newBuilder(ViewCampaignActivity.this).build());
                            ContactChipsAdapter contactChipsAdapter = new ContactChipsAdapter();
                            pccr.setAdapter(contactChipsAdapter);
                            if (campaign.getSmart().getProduct().getContact() != null) {
                                // A chip is added for each field that is not exactly "". A null
                                // field also passes this test, so it is added as a chip. Chips
                                // appear in the order telegram, phone, instagram, sms.
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getTelegram(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("TELEGRAM", campaign.getSmart().getProduct().getContact().getTelegram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getTel(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("PHONE", campaign.getSmart().getProduct().getContact().getTel()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getInstagram(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("INSTAGRAM", campaign.getSmart().getProduct().getContact().getInstagram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getProduct().getContact().getSms(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("SMS", campaign.getSmart().getProduct().getContact().getSms()));
                                }
                            }
                        } else {
                            productLayout.setVisibility(View.GONE);
                            dccr.setLayoutManager(ChipsLayoutManager.newBuilder(ViewCampaignActivity.this).build());
                            ContactChipsAdapter contactChipsAdapter = new ContactChipsAdapter();
                            dccr.setAdapter(contactChipsAdapter);
                            // Both the default block and its contact may be null. Either one
                            // leaves this chip list empty.
                            if (campaign.getSmart().getDefault() != null && campaign.getSmart().getDefault().getContact()!=null) {
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getTelegram(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("TELEGRAM", campaign.getSmart().getDefault().getContact().getTelegram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getTel(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("PHONE", campaign.getSmart().getDefault().getContact().getTel()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getInstagram(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("INSTAGRAM", campaign.getSmart().getDefault().getContact().getInstagram()));
                                }
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getSms(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("SMS", campaign.getSmart().getDefault().getContact().getSms()));
                                }
                                // Only this non-product branch adds a website chip.
                                if (!Objects.equals(campaign.getSmart().getDefault().getContact().getWebsite(), "")) {
                                    contactChipsAdapter.addChip(new ContactChip("WEBSITE", campaign.getSmart().getDefault().getContact().getWebsite()));
                                }
                            }
                        }

                        // The delay of 0 fires the first tick immediately, and later ticks come
                        // every 1000 ms on the Timer's own thread. Time is decremented there, and
                        // the display is updated on the UI thread.
                        TIMER = new Timer();
                        TIMER.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                time--;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // -1 is the tick after 00:00 has been shown (or below, when
                                        // ticks ran ahead of this thread). The countdown is hidden,
                                        // the done button is enabled, and this timer stops for good.
                                        if (time <= -1) {
                                            timer.setVisibility(View.GONE);// STOP THE TIMER AT 0 SEC
                                            done.setEnabled(true);
                                            timerContainer.setBackgroundResource(R.drawable.button_bg_gradient_primary_to_secondary_border_radius);
                                            TIMER.cancel();
                                        } else {
                                            // Pads to two digits: 7 shows as 00:07 and 15 as
                                            // 00:15. Time starts at 20, so the minutes are always
                                            // 00.
                                            String text = String.format("00:%s", String.format((time < 10) ? "0%s" : "%s", String.valueOf(time)));
                                            timer.setText(text);
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);

                        // Done is enabled only after the countdown, so submitView runs from here
                        // only after time has passed -1.
                        done.setOnClickListener(v->{submitView();});

                        violation.setOnClickListener((v)->{
                            // The id is set on the shared fragment before it is shown, so the
                            // report goes to this campaign.
                            ViolationReportFragmentSingleton.get().set(campaign.getId());
                            ViolationReportFragmentSingleton.get().show(getSupportFragmentManager());
                        });
                    }
                }
                @Override
                public void onError(ErrorResponse error) {}
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TIMER!=null) {
            TIMER.cancel();
        }
        // Drops requests still queued under this tag, so their callbacks do not reach this
        // finished activity.
        AppController.getInstance().cancelPendingRequests("VIEW_CAMPAIGN_ACTIVITY_DESTROYED");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TIMER!=null){
            // Only the Timer stops. The time field keeps its value, which onResume reads to
            // continue the count.
            TIMER.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that is underway. At 20 it has not begun, or the campaign is
        // still loading, and onCreate's callback starts it. At -1 it has already finished. Because
        // the first tick fires immediately, each resume takes one second off at once. A timer that
        // the callback started before this resume is cancelled, so only one counts down.
        if (time < 20 && time > -1) {
            if (TIMER != null) TIMER.cancel();
            // This follows the same tick rules as onCreate's task. The only difference is that it
            // cancels before enabling done.
            TIMER = new Timer();
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    time--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= -1) {
                                timer.setVisibility(View.GONE);// STOP THE TIMER AT 0 SEC
                                TIMER.cancel();
                                done.setEnabled(true);
                                timerContainer.setBackgroundResource(R.drawable.button_bg_gradient_primary_to_secondary_border_radius);
                            } else {
                                // Same two-digit formatting as the first timer, for example 9
                                // becomes 00:09.
                                String text = String.format("00:%s", String.format((time < 10) ? "0%s" : "%s", String.valueOf(time)));
                                timer.setText(text);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {submitView();}

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {}

    /**
     * Sends the view with the OS, network type and, when available, coordinates. It only runs
     * after both location permissions are held, and otherwise requests them.
     */
    final void submitView(){
        String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Fine and coarse location are both required; holding just one counts as not granted.
        if (EasyPermissions.hasPermissions(ViewCampaignActivity.this,permissions)) {
            QueryStringBuilder builder = new QueryStringBuilder();
            builder.addQueryString(new QueryString("os", "ANDROID"));
            builder.addQueryString(new QueryString("net_type",UtilitiesSingleton.get().getNetworkType(ViewCampaignActivity.this)));
            // The service's last location may be null, and then lat and lng are left out of the
            // query.
            Location location = LocationUpdateService.getLocation();
            if (location!=null) {
                builder.addQueryString(new QueryString("lat",String.valueOf(location.getLatitude())));
                builder.addQueryString(new QueryString("lng",String.valueOf(location.getLongitude())));
            }
            // The loading dialog is dismissed in both callbacks, so it does not outlive the
            // request.
            LoadingFragmentSingleton.get().show(getSupportFragmentManager());
            CampaignsSingleton.get().submitSmartCampaignView(CAMPAIGN_ID, builder, new ActionsListener() {
                @Override
                public void onSuccess() {
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(ViewCampaignActivity.this, "ثبت شد", Toast.LENGTH_SHORT).show();
                    // Closing the screen on success ends the flow; onDestroy then cancels the
                    // Timer and pending requests.
                    ViewCampaignActivity.this.finish();
                }
                @Override
                public void onError(ErrorResponse error) {
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(ViewCampaignActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Request code 100 comes back through onRequestPermissionsResult, and the rationale
            // text is shown with the system prompt.
            EasyPermissions.requestPermissions(this, "لطفا اجازه دسترسی به موقعیت مکانی دستگاه را بدهید.",
                    100, permissions);
        }
    }

}
