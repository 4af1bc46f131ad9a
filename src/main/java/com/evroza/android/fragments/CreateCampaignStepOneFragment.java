/*
 * First creation step: the user enters a name and picks one of two ad tiles, and create() sends
 * the name and chosen type to UserCampaignsSingleton, reporting through campaignListener. Each
 * tile's click highlights it, dims the other and sets type, "SMART" for the in-app tile and
 * "BANNER" for the billboard tile. onResume resets the choice to the billboard tile and "BANNER"
 * every time the fragment resumes, so a choice made before pausing is lost. create() expects the
 * views bound and the campaign listener set through setArguments.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.interfaces.CampaignListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.interfaces.ScrollStateListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.UserCampaignsSingleton;

public class CreateCampaignStepOneFragment extends Fragment {

    private Unbinder unbinder;
    private CampaignListener campaignListener;
    private ScrollStateListener scrollStateListener;
    @BindView(R.id.name) EditText name;
    @BindView(R.id.in_app_ad) View inAppAd;
    @BindView(R.id.billboard_ad) View billboard;

    /**
     * The value create() sends; every handler that changes it also swaps the tile backgrounds so
     * the highlight and the value agree.
     */
    private String type = "BANNER";

    public CreateCampaignStepOneFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_campaign_step_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        inAppAd.setOnClickListener(v -> {
            inAppAd.setBackgroundResource(R.drawable.selectable_item_bg_white_selected);
            billboard.setBackgroundResource(R.drawable.selectable_item_bg_white);
            type = "SMART";
        });

        billboard.setOnClickListener(v -> {
            billboard.setBackgroundResource(R.drawable.selectable_item_bg_white_selected);
            inAppAd.setBackgroundResource(R.drawable.selectable_item_bg_white);
            type = "BANNER";
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets selection and type together on each resume, overriding any earlier click.
        inAppAd.setBackgroundResource(R.drawable.selectable_item_bg_white);
        billboard.setBackgroundResource(R.drawable.selectable_item_bg_white_selected);
        type = "BANNER";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called only if setArguments supplied the listener before this point.
        if(scrollStateListener != null)
            scrollStateListener.onReachedTop();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args != null) {
            if(args.getParcelable("campaign_listener") != null) {
                campaignListener = args.getParcelable("campaign_listener");
            }
            if(args.getParcelable("scroll_state_listener") != null) {
                scrollStateListener = args.getParcelable("scroll_state_listener");
            }
        }
    }

    public void create() {
        // Trimmed first, so a name of only spaces is treated as empty and gets the toast instead
        // of a request.
        String campaignName = name.getText().toString().trim();
        if(campaignName.equals("")) {
            Toast.makeText(getActivity(), "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0645\u0646\u0627\u0633\u0628\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
        } else {
            // The trigger goes out before the request; the result then ends in onCampaignCreated
            // with the returned campaign or in onCampaignCreateFailed.
            campaignListener.onCampaignCreateTriggered();
            UserCampaignsSingleton.get().create(campaignName, type, new ObjectListener<Campaign>() {
                @Override
                public void onAvailable(Campaign datum) {
                    campaignListener.onCampaignCreated(datum);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    campaignListener.onCampaignCreateFailed(errorResponse);
                }
            });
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
