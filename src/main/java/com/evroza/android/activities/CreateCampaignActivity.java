/*
 * Runs a four-step campaign wizard on a pager the user cannot swipe. Step 0 creates the campaign,
 * steps 1 and 2 update it, and step 3 shows pricing and, once the campaign carries a payment,
 * opens the payment page in a browser. Next asks the current step's fragment to create() or
 * update(); the fragment reports back through the CampaignListener. That listener handles the
 * loading overlay, stores the returned campaign, re-sends it to all four steps through
 * setFragmentArguments() and moves the pager. onPageSelected sets titles and buttons per step,
 * onBackPressed walks the steps backwards, and the campaign survives recreation through saved
 * state.
 */
package com.evroza.android.activities;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.flashbar.Flashbar;
import com.badoualy.stepperindicator.StepperIndicator;
import com.evroza.android.R;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.fragments.CreateCampaignStepFourFragment;
import com.evroza.android.fragments.CreateCampaignStepOneFragment;
import com.evroza.android.fragments.CreateCampaignStepThreeFragment;
import com.evroza.android.fragments.CreateCampaignStepTwoFragment;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.CampaignListener;
import com.evroza.android.interfaces.ScrollStateListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.Server;
import com.evroza.android.views.NonSwipeableViewPager;

import spencerstudios.com.ezdialoglib.EZDialog;
import spencerstudios.com.ezdialoglib.EZDialogListener;

public class CreateCampaignActivity extends AppCompatActivity {

    /**
     * Stays null below API 21, in which case setFragmentArguments leaves it out of the bundle and
     * the steps get no scroll callback.
     */
    private ScrollStateListener scrollStateListener;
    private CampaignListener campaignListener;
    /**
     * The campaign being edited. It is null until step 0 creates one or one arrives by intent or
     * saved state, and it is set back to null when it is deleted.
     */
    private Campaign campaign;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.stepper)
    StepperIndicator stepper;

    @BindView(R.id.nsvp)
    NonSwipeableViewPager nsvp;

    @BindView(R.id.next_step)
    Button next;

    @BindView(R.id.previous_step)
    Button previous;

    @BindView(R.id.topbar)
    View topbar;

    /**
     * Created once per onCreate and returned by the pager adapter, so the activity can call
     * create() and update() on them directly. After a recreation the pager reuses the restored
     * steps and asks getItem for none, so the fields then take the restored ones.
     */
    private CreateCampaignStepOneFragment ccs1f;
    private CreateCampaignStepTwoFragment ccs2f;
    private CreateCampaignStepThreeFragment ccs3f;
    private CreateCampaignStepFourFragment ccs4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_campaign);
        ButterKnife.bind(this);

        // Fresh steps are made first and then replaced by any matching fragment the fragment
        // manager restored, so the fields point at the instances the pager actually shows.
        ccs1f = new CreateCampaignStepOneFragment();
        ccs2f = new CreateCampaignStepTwoFragment();
        ccs3f = new CreateCampaignStepThreeFragment();
        ccs4f = new CreateCampaignStepFourFragment();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateCampaignStepOneFragment) ccs1f = (CreateCampaignStepOneFragment) f;
            if (f instanceof CreateCampaignStepTwoFragment) ccs2f = (CreateCampaignStepTwoFragment) f;
            if (f instanceof CreateCampaignStepThreeFragment) ccs3f = (CreateCampaignStepThreeFragment) f;
            if (f instanceof CreateCampaignStepFourFragment) ccs4f = (CreateCampaignStepFourFragment) f;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.toolbar_elevation));
            // Steps report scrolling through this listener, and only the reached-top and
            // scrolled-down events change the bar. It travels to the steps as a Parcelable in
            // their arguments.
            scrollStateListener = new ScrollStateListener() {
                @Override
                public void onReachedEnd() {

                }

                @Override
                public void onReachedTop() {
                    topbar.setSelected(false);
                    topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                @Override
                public void onScrolledDown() {
                    topbar.setSelected(true);
                    topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
                }

                @Override
                public void onScrolledUp() {

                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // Steps call back here around each server action. The Triggered methods raise the loading
        // overlay, and each success or failure method dismisses it.
        campaignListener = new CampaignListener() {
            @Override
            public void onCampaignCreateTriggered() {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
            }

            @Override
            public void onCampaignCreated(Campaign createdCampaign) {
                LoadingFragmentSingleton.get().dismiss();
                campaign = createdCampaign;
                // The created campaign is re-sent to all four steps before moving on, so step 1
                // opens with it in its arguments.
                setFragmentArguments();
                nsvp.setCurrentItem(1);
            }

            @Override
            public void onCampaignCreateFailed(ErrorResponse errorResponse) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(CreateCampaignActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCampaignRemoveTriggered() {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
            }

            @Override
            public void onCampaignRemoveFailed(ErrorResponse errorResponse) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(CreateCampaignActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCampaignRemoved() {
                LoadingFragmentSingleton.get().dismiss();
                campaign = null;
                nsvp.setCurrentItem(0);
            }

            @Override
            public void onCampaignUpdateTriggered() {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
            }

            @Override
            public void onCampaignUpdated(Campaign campaign) {
                // The parameter shadows the field, hence the qualified assignment.
                CreateCampaignActivity.this.campaign = campaign;

                setFragmentArguments();
                LoadingFragmentSingleton.get().dismiss();
                // On steps 0 to 2 a successful update advances one step. On the last step the page
                // doesn't change, so the button state onPageSelected would set is applied here
                // instead. With a payment, Next becomes the payment button and Previous is hidden;
                // without one, Next is hidden.
                if (nsvp.getCurrentItem() != 3) {
                    nsvp.setCurrentItem(nsvp.getCurrentItem() + 1);
                } else {
                    if (campaign.getPayment() != null) {
                        previous.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                        next.setText("پرداخت");
                    } else {
                        next.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCampaignUpdateFailed(ErrorResponse errorResponse) {
                LoadingFragmentSingleton.get().dismiss();

                new Flashbar.Builder(CreateCampaignActivity.this)
                        .gravity(Flashbar.Gravity.TOP)
                        .title("خطا")
                        .message(errorResponse.getMessage())
                        .duration(4000)
                        .titleAppearance(R.style.FlashBarTitleAppearance)
                        .messageAppearance(R.style.FlashBarMessageAppearance)
                        .backgroundDrawable(R.drawable.snackbar_bg_gradiant)
                        .build().show();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };

        // Only the visible step is resumed; the others stay started. getItem hands back the
        // prepared step instances, so the steps that receive create() and update() are the ones
        // shown. Any out-of-range position falls back to step one.
        nsvp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                    default:
                        return ccs1f;
                    case 1:
                        return ccs2f;
                    case 2:
                        return ccs3f;
                    case 3:
                        return ccs4f;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        // The stepper is bound to the pager, so its progress follows page changes.
        stepper.setViewPager(nsvp);

        nsvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case changes only what that step needs. Step 2 restores Next and its label,
                // because step 3 may have hidden or relabelled it. Step 0 hides Previous, which
                // step 1 shows.
                switch (position) {
                    case 0:
                        previous.setVisibility(View.GONE);
                        title.setText("ایجاد کمپین تبلیغاتی");
                        break;
                    case 1:
                        previous.setVisibility(View.VISIBLE);
                        title.setText("محتوای کمپین");
                        break;
                    case 2:
                        next.setVisibility(View.VISIBLE);
                        next.setText("مرحله بعد");
                        title.setText("تنظیم هدفمندی ها");
                        break;
                    case 3:
                        title.setText("قیمت گذاری");
                        if (campaign.getPayment() != null) {
                            previous.setVisibility(View.GONE);
                            next.setVisibility(View.VISIBLE);
                            next.setText("پرداخت");
                        } else {
                            next.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 0 creates the campaign and steps 1 and 2 save their edits; each reports
                // through campaignListener, which advances the pager. On step 3 Next acts only as
                // the payment button.
                switch (nsvp.getCurrentItem()) {
                    case 0:
                        ccs1f.create();
                        break;
                    case 1:
                        ccs2f.update();
                        break;
                    case 2:
                        ccs3f.update();
                        break;
                    case 3:
                        if (campaign.getPayment() != null) {
                            // The URL joins the payments base URL and the payment id, so id 42
                            // gives <base>/start_pay/42. It is opened by whatever app handles
                            // ACTION_VIEW.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s/start_pay/%s", Server.PAYMENTS_BASE_URL, campaign.getPayment().getId())));
                            startActivity(browserIntent);
                        }
                        break;
                }
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        nsvp.setCurrentItem(0);
        // A campaign passed in the intent resumes editing. The else belongs to the inner if, so a
        // campaign with a payment jumps to pricing (3) and one without goes to content (1).
        if (getIntent().getSerializableExtra("campaign") != null) {
            campaign = (Campaign) getIntent().getSerializableExtra("campaign");
            if (campaign != null) if (campaign.getPayment() != null) nsvp.setCurrentItem(3);
            else nsvp.setCurrentItem(1);
        }

        // The campaign of a recreated screen is the one it saved, not the one passed in.
        if (savedInstanceState != null)
            campaign = (Campaign) savedInstanceState.getSerializable("campaign");

        // Runs after any passed-in campaign is set, so every step receives it, together with this
        // activity's listeners.
        setFragmentArguments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it overrides any campaign from the intent.
        outState.putSerializable("campaign", campaign);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void setFragmentArguments() {
        // One bundle is built and shared by all four steps; keys whose value is null are left out
        // rather than stored.
        Bundle bundle = new Bundle();
        if (scrollStateListener != null)
            bundle.putParcelable("scroll_state_listener", scrollStateListener);
        if (campaignListener != null)
            bundle.putParcelable("campaign_listener", campaignListener);
        if (campaign != null)
            bundle.putSerializable("campaign", campaign);
        if (ccs1f != null)
            ccs1f.setArguments(bundle);
        if (ccs2f != null)
            ccs2f.setArguments(bundle);
        if (ccs3f != null)
            ccs3f.setArguments(bundle);
        if (ccs4f != null)
            ccs4f.setArguments(bundle);
    }

    @Override
    public void onBackPressed() {
        // Back moves one step backwards instead of leaving the screen, except on step 0 and at
        // step 3 with a paid or missing campaign.
        switch (nsvp.getCurrentItem()) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                // From step 1 the user chooses between keeping the draft, which just returns to
                // step 0, and discarding it.
                new EZDialog.Builder(this)
                        .setTitle("ذخیره کمپین")
                        .setMessage("آیا مایلید کمپین ایجاد شده ذخیره شود؟ شما قادر خواهید بود بعدا آن را ویرایش کنید.")
                        .setPositiveBtnText("بله")
                        .setNegativeBtnText("خیر")
                        .setCancelableOnTouchOutside(true)
                        .setCustomFont(R.font.regular)
                        .OnPositiveClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                                nsvp.setCurrentItem(0);
                            }
                        })
                        .OnNegativeClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                                // Discarding deletes the campaign on the server only when it has a
                                // non-empty id. On success, onCampaignRemoved clears the field and
                                // returns to step 0; on failure the user stays on step 1 with a
                                // toast. Without a campaign or id it simply returns to step 0.
                                if (campaign != null) if (!campaign.getId().isEmpty()) {
                                    campaignListener.onCampaignRemoveTriggered();
                                    UserCampaignsSingleton.get().delete(campaign.getId(), new ActionsListener() {
                                        @Override
                                        public void onSuccess() {
                                            campaignListener.onCampaignRemoved();
                                        }

                                        @Override
                                        public void onError(ErrorResponse errorResponse) {
                                            campaignListener.onCampaignRemoveFailed(errorResponse);
                                        }
                                    });
                                } else
                                    nsvp.setCurrentItem(0);
                                else
                                    nsvp.setCurrentItem(0);
                            }
                        })
                        .build();
                break;
            case 2:
                nsvp.setCurrentItem(1);
                break;
            case 3:
                // At pricing, an unpaid campaign goes back to targeting; once a payment exists, or
                // with no campaign, Back leaves the screen.
                if (campaign != null) {
                    if (campaign.getPayment() == null)
                        nsvp.setCurrentItem(2);
                    else
                        super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests filed under this screen's tag once the activity is torn down.
        AppController.getInstance().cancelPendingRequests("CREATE_CAMPAIGN_ACTIVITY_DESTROYED");
    }
}
