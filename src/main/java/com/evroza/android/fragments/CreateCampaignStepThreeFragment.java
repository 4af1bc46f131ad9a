/*
 * Edits a campaign's audience targeting: an age range, which genders see it, and either
 * neighborhoods or map locations with a radius. The click handlers keep those two kinds apart by
 * clearing one before adding the other. setArguments takes a scroll listener, a campaign listener
 * and the campaign, and may run before the views exist, so the campaign's targets are written to
 * the views there and again in onActivityCreated. Neighborhoods return from the shared province
 * picker through a serialized callback, and locations from AddLocationActivity through
 * onActivityResult. update() turns the view state into JSON, sends it through
 * UserCampaignsSingleton and reports to the campaign listener.
 */
package com.evroza.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.jem.rubberpicker.RubberRangePicker;
import com.evroza.android.R;
import com.evroza.android.activities.AddLocationActivity;
import com.evroza.android.adapters.CCS3SelectedLocationsRecyclerAdapter;
import com.evroza.android.adapters.CCS3SelectedNeighborhoodsRecyclerAdapter;
import com.evroza.android.adapters.models.CCS3SelectedLocation;
import com.evroza.android.fragment_singletons.SelectProvincesFragmentSingleton;
import com.evroza.android.interfaces.CampaignListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.interfaces.ScrollStateListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.campaign.smart.Targets;
import com.evroza.android.models.campaign.smart.targets.Location;
import com.evroza.android.singletons.UserCampaignsSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spencerstudios.com.ezdialoglib.EZDialog;
import spencerstudios.com.ezdialoglib.EZDialogListener;

/**
 * Implements OnCheckedChangeListener so both gender boxes share one handler that keeps at least
 * one of them checked.
 */
public class CreateCampaignStepThreeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Views are bound by ButterKnife in onViewCreated. They are null before binding and set back
     * to null by unbind in onDestroyView, which is why setArguments checks each one before use.
     */
    @BindView(R.id.nsv)
    NestedScrollView scrollView;

    @BindView(R.id.age_range_picker)
    RubberRangePicker ageRangePicker;

    @BindView(R.id.age_range)
    TextView ageRange;

    @BindView(R.id.show_to_men)
    CheckBox showToMen;

    @BindView(R.id.show_to_women)
    CheckBox showToWomen;

    @BindView(R.id.select_neighborhoods)
    TextView selectNeighborhoods;

    @BindView(R.id.locations_recycler)
    RecyclerView locationsRecycler;

    @BindView(R.id.neighborhoods_recycler)
    RecyclerView neighborhoodsRecycler;

    @BindView(R.id.add_location)
    TextView addLocation;

    /**
     * Neighborhoods currently chosen, compared by id when the picker adds more; the neighborhood
     * adapter holds this same list and removes from it, and update() sends its ids. It is replaced
     * rather than cleared in several places, so each replacement is followed by a new adapter
     * built on the new list.
     */
    ArrayList<Neighborhood> selectedNeighborhoods;

    /**
     * Request code for AddLocationActivity; onActivityResult handles only results carrying this
     * value.
     */
    int ADD_LOCATION_REQUEST_CODE = 1;

    /**
     * The only store of chosen map locations, read by update() and cleared before neighborhoods
     * are picked. It is created in onActivityCreated, so setArguments skips locations while it is
     * still null.
     */
    CCS3SelectedLocationsRecyclerAdapter selectedLocationsAdapter;

    /**
     * This field and the two below are set only from setArguments, and only when the bundle
     * carries a non-null value under their key, so a later bundle without one keeps the earlier
     * value.
     */
    private ScrollStateListener scrollStateListener;
    private CampaignListener campaignListener;
    private Campaign campaign;

    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds through it, so the views must have been
     * bound first.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_campaign_step_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Defaults of 15 to 85 years; onActivityCreated runs later and overwrites them from the
        // campaign's age target when one exists.
        ageRangePicker.setCurrentStartValue(15);
        ageRangePicker.setCurrentEndValue(85);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The scroll view passes no nested scroll events to its parents; its position is reported
        // through the listener below instead.
        scrollView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(-1) is true while there is content above, meaning the view
                // has moved away from the top; otherwise it is at the top. Nothing is reported
                // until setArguments has supplied a scroll listener.
                if (scrollStateListener != null) {
                    if (scrollView.canScrollVertically(-1)) {
                        scrollStateListener.onScrolledDown();
                    } else {
                        scrollStateListener.onReachedTop();
                    }
                }
            }
        });

        // This reset drops any neighborhoods loaded by an earlier setArguments call; the target
        // block at the end of this method loads them again.
        selectedNeighborhoods = new ArrayList<>();

        selectedLocationsAdapter = new CCS3SelectedLocationsRecyclerAdapter();
        // Horizontal list with reverseLayout true, so items are laid out starting from the end
        // edge.
        locationsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL,
                true));
        locationsRecycler.setAdapter(selectedLocationsAdapter);

        // Neighborhoods wrap as chips, with the layout manager's own scrolling turned off.
        ChipsLayoutManager neighborhoodsLayoutManager = ChipsLayoutManager.newBuilder(getActivity()).setScrollingEnabled(false).build();
        neighborhoodsRecycler.setLayoutManager(neighborhoodsLayoutManager);

        // Both boxes share onCheckedChanged, which re-checks both when the last checked one is
        // cleared.
        showToMen.setOnCheckedChangeListener(this);
        showToWomen.setOnCheckedChangeListener(this);

        ageRangePicker.setOnRubberRangePickerChangeListener(new RubberRangePicker.OnRubberRangePickerChangeListener() {
            @Override
            public void onProgressChanged(RubberRangePicker rubberRangePicker, int ageMin, int ageMax, boolean fromUser) {
                // Picks the label form. With min 20 and max 35, the range form shows both numbers.
                // With both handles on 30, the single-age form shows only 30.
                if (ageMax > ageMin) {
                    ageRange.setText(String.format("نمایش تبلیغ برای افراد %s تا %s سال",
                            String.valueOf(ageMin),
                            String.valueOf(ageMax)));
                } else {
                    ageRange.setText(String.format("نمایش تبلیغ برای افراد %s ساله",
                            String.valueOf(ageMin)));
                }
            }

            @Override
            public void onStartTrackingTouch(RubberRangePicker rubberRangePicker, boolean b) {

            }

            @Override
            public void onStopTrackingTouch(RubberRangePicker rubberRangePicker, boolean b) {
            }
        });

        // Neighborhoods and map locations exclude each other. When locations exist, a confirmation
        // dialog appears, and only its positive button clears them and opens the picker; the
        // negative button leaves everything as it is. With no locations, the picker opens at once.
        selectNeighborhoods.setOnClickListener(view -> {
            if (selectedLocationsAdapter.getSelectedLocations().size() > 0) {
                new EZDialog.Builder(getActivity())
                        .setTitle("افزودن محله")
                        .setMessage("در صورت افزودن استان، شهر و محله، لوکیشن های انتخاب شده حذف خواهند شد. آیا ادامه می دهید؟")
                        .setPositiveBtnText("بله")
                        .setNegativeBtnText("خیر")
                        .setCancelableOnTouchOutside(true)
                        .setCustomFont(R.font.regular)
                        .OnPositiveClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                                // Locations are cleared before the picker opens, so they are gone
                                // even if the user then picks nothing.
                                selectedLocationsAdapter.clear();

                                Bundle bundle = new Bundle();
                                // The callback reaches the picker through this bundle; the picker
                                // calls onSelected with the neighborhoods chosen there.
                                bundle.putSerializable("listener", new SelectProvincesBottomDrawerFragment.SelectionListener() {
                                    @Override
                                    public void onSelected(ArrayList<Neighborhood> neighborhoods) {
                                        // Merges by id so a neighborhood picked twice is kept
                                        // once. With ids 3 and 5 already selected and 5 and 7
                                        // picked, only 7 is added, giving 3, 5, 7. Earlier picks
                                        // stay and new ones are appended.
                                        for (Neighborhood neighborhood: neighborhoods) {
                                            boolean alreadyAdded = false;
                                            for (Neighborhood selectedNeighborhood: selectedNeighborhoods) {
                                                if (neighborhood.getId().equals(selectedNeighborhood.getId())) {
                                                    alreadyAdded = true;
                                                }
                                            }
                                            if (!alreadyAdded) {
                                                selectedNeighborhoods.add(neighborhood);
                                            }
                                        }

                                        // The picker is reached through the singleton, the same
                                        // instance that was shown, and closed before the list is
                                        // redrawn.
                                        SelectProvincesFragmentSingleton.get().getFragment().dismiss();
                                        // A fresh adapter is built over the shared list each time
                                        // so it shows the merged picks. Removals in the adapter
                                        // edit that same list, so update() sends what is on
                                        // screen.
                                        neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                                            @Override
                                            public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                                                selectedNeighborhoods.remove(neighborhood);
                                            }
                                        }));
                                    }

                                    @Override
                                    public void onError(String errorMessage) {

                                    }
                                });
                                // Arguments are set on the singleton's fragment before show so the
                                // picker can read the listener when it starts.
                                SelectProvincesFragmentSingleton.get().getFragment().setArguments(bundle);
                                // The picker has read the listener; out of its saved arguments, it
                                // takes no part in saving state (it holds this fragment).
                                bundle.remove("listener");
                                // Shown with the child fragment manager, so the picker is attached
                                // under this fragment.
                                SelectProvincesFragmentSingleton.get().getFragment().show(getChildFragmentManager(), "");
                            }
                        }).build();
            } else {
                // Same flow as the dialog branch, without clearing locations since there are none.
                Bundle bundle = new Bundle();
                bundle.putSerializable("listener", new SelectProvincesBottomDrawerFragment.SelectionListener() {
                    @Override
                    public void onSelected(ArrayList<Neighborhood> neighborhoods) {
                        for (Neighborhood neighborhood: neighborhoods) {
                            boolean alreadyAdded = false;
                            for (Neighborhood selectedNeighborhood: selectedNeighborhoods) {
                                if (neighborhood.getId().equals(selectedNeighborhood.getId())) {
                                    alreadyAdded = true;
                                }
                            }
                            if (!alreadyAdded) {
                                selectedNeighborhoods.add(neighborhood);
                            }
                        }

                        SelectProvincesFragmentSingleton.get().getFragment().dismiss();
                        neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                            @Override
                            public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                                selectedNeighborhoods.remove(neighborhood);
                            }
                        }));
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
                SelectProvincesFragmentSingleton.get().getFragment().setArguments(bundle);
                bundle.remove("listener");
                SelectProvincesFragmentSingleton.get().getFragment().show(getChildFragmentManager(), "");
            }
        });

        addLocation.setOnClickListener(view -> {
            // Mirrors the neighborhood case: existing neighborhoods need confirmation, and only
            // the positive button drops them before AddLocationActivity starts.
            if (selectedNeighborhoods.size() > 0) {
                new EZDialog.Builder(getActivity())
                        .setTitle("افزودن لوکیشن")
                        .setMessage("در صورت افزودن لوکیشن، محله های انتخاب شده حذف خواهند شد. آیا ادامه می دهید؟")
                        .setPositiveBtnText("بله")
                        .setNegativeBtnText("خیر")
                        .setCancelableOnTouchOutside(true)
                        .setCustomFont(R.font.regular)
                        .OnPositiveClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                                // The list is replaced, not cleared, so the old adapter still
                                // holds the old list. The new adapter below binds the empty one so
                                // the chips vanish and later removals edit the live list.
                                selectedNeighborhoods = new ArrayList<>();
                                neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                                    @Override
                                    public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                                        selectedNeighborhoods.remove(neighborhood);
                                    }
                                }));

                                // The result comes back to onActivityResult under
                                // ADD_LOCATION_REQUEST_CODE.
                                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                                startActivityForResult(intent, ADD_LOCATION_REQUEST_CODE);
                            }
                        }).build();
            } else {
                // No neighborhoods to drop, so the activity starts without asking.
                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                startActivityForResult(intent, ADD_LOCATION_REQUEST_CODE);
            }

        });


        // setArguments may run before the views exist, when its view updates are skipped, so the
        // campaign is applied again here. Smart targets are read here; banner targets are applied
        // by running setArguments again now that the views exist.
        if (campaign != null && campaign.getCategory().equals("BANNER"))
            setArguments(getArguments());
        // Same steps as the smart branch of setArguments, but now every view and the locations
        // adapter exist, so each null check passes and age, places and gender all reach the
        // screen.
        if (campaign != null && campaign.getSmart() != null && campaign.getSmart().getTargets() != null) {
            Targets targets = campaign.getSmart().getTargets();

            if (targets.getAge() != null) {
                if (ageRangePicker != null) ageRangePicker.setCurrentStartValue(targets.getAge().getMin());
                // The end value is set when max is at least min. For min 30 and max 30, both
                // handles sit on 30, a single age.
                if (targets.getAge().getMax() >= targets.getAge().getMin()) {
                    if (ageRangePicker != null) ageRangePicker.setCurrentEndValue(targets.getAge().getMax());
                }
            }

            // Locations win over neighborhoods: when the target has any location, its
            // neighborhoods are not loaded at all.
            if (targets.getLocations().size() > 0) {
                if (selectedLocationsAdapter != null) {
                    selectedLocationsAdapter.clear();
                    for (Location targetLocation : targets.getLocations()) {
                        // Each target location becomes an adapter item built from its center's
                        // longitude and latitude plus its radius. The clear above stops a second
                        // pass from doubling them.
                        CCS3SelectedLocation location = new CCS3SelectedLocation(targetLocation.getCenter().getLongitude(), targetLocation.getCenter().getLatitude(), targetLocation.getRadius());
                        selectedLocationsAdapter.addLocation(location);
                    }
                }
            } else if (targets.getNeighborhoods().size() > 0) {
                // A new list is made and a new adapter bound to it, replacing whatever the earlier
                // reset or picks left.
                selectedNeighborhoods = new ArrayList<>();
                selectedNeighborhoods.addAll(targets.getNeighborhoods());

                if (neighborhoodsRecycler != null) {
                    neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                        @Override
                        public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                            selectedNeighborhoods.remove(neighborhood);
                        }
                    }));
                }
            }

            // "BOTH" checks both boxes, "MALE" only men, and any other value, such as "FEMALE",
            // only women. getGender must not be null here, since equals is called on it.
            if (targets.getGender().equals("BOTH")) {
                if (showToMen != null) showToMen.setChecked(true);
                if (showToWomen != null) showToWomen.setChecked(true);
            } else if (targets.getGender().equals("MALE")) {
                if (showToMen != null) showToMen.setChecked(true);
                if (showToWomen != null) showToWomen.setChecked(false);
            } else {
                if (showToWomen != null) showToWomen.setChecked(true);
                if (showToMen != null) showToMen.setChecked(false);
            }
        }
    }

    /*
    * important note:
    * variables will have data even before fragment view creation, but view based initializations
    * like  ageRangePicker and neighborhood recycler and other dynamic initializations are important
    * and cannot be done before their views are already created and they should be re-done each time
    * arguments have been set
    * */

    @Override
    public void setArguments(Bundle args) {
        // The bundle is stored first so getArguments returns it when onActivityCreated calls this
        // method again.
        super.setArguments(args);

        // With a null bundle, only the stored arguments change; all three fields keep their
        // values.
        if (args != null) {
            if (args.getParcelable("scroll_state_listener") != null){
                scrollStateListener = args.getParcelable("scroll_state_listener");
            }

            if (args.getParcelable("campaign_listener") != null){
                campaignListener = args.getParcelable("campaign_listener");
            }

            // Cast to Campaign, so the serialized value under "campaign" must be a Campaign.
            if (args.getSerializable("campaign") != null){
                campaign = (Campaign) args.getSerializable("campaign");
            }

            // Category picks which target model is read: "SMART" uses the smart targets and
            // "BANNER" the banner targets. Both branches apply age, places and gender the same
            // way, and any other category leaves the views alone.
            if (campaign != null) {
                if (campaign.getCategory().equals("SMART")) {
                    if (campaign.getSmart() != null && campaign.getSmart().getTargets() != null) {
                        Targets targets = campaign.getSmart().getTargets();

                        if (targets.getAge() != null) {
                            if (ageRangePicker != null) ageRangePicker.setCurrentStartValue(targets.getAge().getMin());
                            // Only a max of at least min moves the end handle. With min 40 and max
                            // 25, the end keeps its previous value, which is the 85 default or an
                            // earlier campaign's.
                            if (targets.getAge().getMax() >= targets.getAge().getMin()) {
                                if (ageRangePicker != null) ageRangePicker.setCurrentEndValue(targets.getAge().getMax());
                            }
                        }

                        // Locations load only once the adapter exists, which happens in
                        // onActivityCreated; before then a location target is left for that later
                        // pass.
                        if (targets.getLocations().size() > 0) {
                            if (selectedLocationsAdapter != null) {
                                selectedLocationsAdapter.clear();
                                for (Location targetLocation : targets.getLocations()) {
                                    CCS3SelectedLocation location = new CCS3SelectedLocation(targetLocation.getCenter().getLongitude(), targetLocation.getCenter().getLatitude(), targetLocation.getRadius());
                                    selectedLocationsAdapter.addLocation(location);
                                }
                            }
                        } else if (targets.getNeighborhoods().size() > 0) {
                            selectedNeighborhoods = new ArrayList<>();
                            selectedNeighborhoods.addAll(targets.getNeighborhoods());

                            if (neighborhoodsRecycler != null) {
                                neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                                    @Override
                                    public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                                        selectedNeighborhoods.remove(neighborhood);
                                    }
                                }));
                            }
                        }

                        // Same gender mapping as in onActivityCreated.
                        if (targets.getGender().equals("BOTH")) {
                            if (showToMen != null) showToMen.setChecked(true);
                            if (showToWomen != null) showToWomen.setChecked(true);
                        } else if (targets.getGender().equals("MALE")) {
                            if (showToMen != null) showToMen.setChecked(true);
                            if (showToWomen != null) showToWomen.setChecked(false);
                        } else {
                            if (showToWomen != null) showToWomen.setChecked(true);
                            if (showToMen != null) showToMen.setChecked(false);
                        }
                    }
                }
                if (campaign.getCategory().equals("BANNER")) {
                    if (campaign.getBanner() != null && campaign.getBanner().getTargets() != null) {
                        // Fully qualified because the smart Targets type is imported under the
                        // same simple name; its location items are still read as the imported
                        // Location type.
                        com.evroza.android.models.campaign.banner.Targets targets = campaign.getBanner().getTargets();

                        if (targets.getAge() != null) {
                            if (ageRangePicker != null) ageRangePicker.setCurrentStartValue(targets.getAge().getMin());
                            if (targets.getAge().getMax() >= targets.getAge().getMin()) {
                                if (ageRangePicker != null) ageRangePicker.setCurrentEndValue(targets.getAge().getMax());
                            }
                        }

                        if (targets.getLocations().size() > 0) {
                            if (selectedLocationsAdapter != null) {
                                selectedLocationsAdapter.clear();
                                for (Location targetLocation : targets.getLocations()) {
                                    CCS3SelectedLocation location = new CCS3SelectedLocation(targetLocation.getCenter().getLongitude(), targetLocation.getCenter().getLatitude(), targetLocation.getRadius());
                                    selectedLocationsAdapter.addLocation(location);
                                }
                            }
                        } else if (targets.getNeighborhoods().size() > 0) {
                            selectedNeighborhoods = new ArrayList<>();
                            selectedNeighborhoods.addAll(targets.getNeighborhoods());

                            if (neighborhoodsRecycler != null) {
                                neighborhoodsRecycler.setAdapter(new CCS3SelectedNeighborhoodsRecyclerAdapter(selectedNeighborhoods, new CCS3SelectedNeighborhoodsRecyclerAdapter.Listener() {
                                    @Override
                                    public void onNeighborhoodRemoved(Neighborhood neighborhood) {
                                        selectedNeighborhoods.remove(neighborhood);
                                    }
                                }));
                            }
                        }

                        if (targets.getGender().equals("BOTH")) {
                            if (showToMen != null) showToMen.setChecked(true);
                            if (showToWomen != null) showToWomen.setChecked(true);
                        } else if (targets.getGender().equals("MALE")) {
                            if (showToMen != null) showToMen.setChecked(true);
                            if (showToWomen != null) showToWomen.setChecked(false);
                        } else {
                            if (showToWomen != null) showToWomen.setChecked(true);
                            if (showToMen != null) showToMen.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the targeting JSON from the views and sends it for the stored campaign; it needs
     * bound views, a campaign and a campaign listener, all of which it dereferences. Ages 20 to
     * 35, only men checked, neighborhood ids 3 and 7 and no locations give age min 20 and max 35,
     * gender "MALE", neighborhoods [3,7] and locations [].
     */
    public void update(){
        JSONObject json = new JSONObject();

        try {
            JSONObject age = new JSONObject();
            age.put("min", ageRangePicker.getCurrentStartValue());
            age.put("max", ageRangePicker.getCurrentEndValue());
            json.put("age", age);

            // The starting value covers the case of neither box checked, which onCheckedChanged
            // normally prevents.
            String gender ="BOTH";
            if (showToMen.isChecked() && showToWomen.isChecked()) gender = "BOTH";
            else if (showToWomen.isChecked() && !showToMen.isChecked()) gender = "FEMALE";
            else if (showToMen.isChecked() && !showToWomen.isChecked()) gender = "MALE";
            json.put("gender", gender);

            // Both arrays are always sent, and one of them is usually empty since the click
            // handlers keep the two kinds apart.
            JSONArray neighborhoods = new JSONArray();
            for (int i = 0; i < selectedNeighborhoods.size(); i++) {
                neighborhoods.put(selectedNeighborhoods.get(i).getId());
            }
            json.put("neighborhoods", neighborhoods);

            JSONArray locations = new JSONArray();
            for (CCS3SelectedLocation location: selectedLocationsAdapter.getSelectedLocations()) {
                JSONObject locationObject = new JSONObject();
                locationObject.put("radius", location.getRadius());
                locationObject.put("lng", location.getLng());
                locationObject.put("lat", location.getLat());
                locations.put(locationObject);
            }
            json.put("locations", locations);

        } catch (JSONException e) {
            e.printStackTrace();
            campaignListener.onCampaignUpdateFailed(new ErrorResponse());
        }

        // The triggered event is reported before the request starts; the callbacks below then pass
        // on the updated campaign or the error response.
        campaignListener.onCampaignUpdateTriggered();
        // The id and category come from the campaign stored by setArguments.
        UserCampaignsSingleton.get().updateCampaignTargets(campaign.getId(), campaign.getCategory(), json, new ObjectListener<Campaign>() {
            @Override
            public void onAvailable(Campaign updatedCampaign) {
                campaignListener.onCampaignUpdated(updatedCampaign);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                campaignListener.onCampaignUpdateFailed(errorResponse);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs for either box. If the change leaves both unchecked, both are checked again, so at
        // least one is always on. The setChecked calls fire this handler again, but by then a box
        // is checked and it does nothing.
        if (!showToWomen.isChecked() && !showToMen.isChecked()) {
            showToMen.setChecked(true);
            showToWomen.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result with data is used; a cancelled activity or a null intent adds nothing.
        if (requestCode == ADD_LOCATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    // The extra must hold a CCS3SelectedLocation. It is appended to the adapter,
                    // which update() later reads.
                    CCS3SelectedLocation location = (CCS3SelectedLocation) intent.getSerializableExtra("selected_location");
                    selectedLocationsAdapter.addLocation(location);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches every child of the root view before the binding is released.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        // Unbinding sets the bound view fields back to null, so later setArguments calls skip
        // their view updates until the view is created again.
        unbinder.unbind();
        super.onDestroyView();
    }
}
