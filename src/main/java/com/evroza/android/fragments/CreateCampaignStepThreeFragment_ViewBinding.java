/*
 * Finds nine views of CreateCampaignStepThreeFragment by id in the given root, an age range picker
 * and its label, location and neighborhood controls with their two lists, two checkboxes and the
 * scroll container, and writes each into the matching field. unbind sets every one of those fields
 * back to null. Each lookup is a required one that also checks the view's type.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jem.rubberpicker.RubberRangePicker;
import com.evroza.android.R;

public class CreateCampaignStepThreeFragment_ViewBinding implements Unbinder {
    private CreateCampaignStepThreeFragment target;

    public CreateCampaignStepThreeFragment_ViewBinding(CreateCampaignStepThreeFragment target, View source) {
        this.target = target;

        target.ageRangePicker = Utils.findRequiredViewAsType(source, R.id.age_range_picker, "field 'ageRangePicker'", RubberRangePicker.class);
        target.ageRange = Utils.findRequiredViewAsType(source, R.id.age_range, "field 'ageRange'", TextView.class);
        target.addLocation = Utils.findRequiredViewAsType(source, R.id.add_location, "field 'addLocation'", TextView.class);
        target.selectNeighborhoods = Utils.findRequiredViewAsType(source, R.id.select_neighborhoods, "field 'selectNeighborhoods'", TextView.class);
        target.showToMen = Utils.findRequiredViewAsType(source, R.id.show_to_men, "field 'showToMen'", CheckBox.class);
        target.showToWomen = Utils.findRequiredViewAsType(source, R.id.show_to_women, "field 'showToWomen'", CheckBox.class);
        target.locationsRecycler = Utils.findRequiredViewAsType(source, R.id.locations_recycler, "field 'locationsRecycler'", RecyclerView.class);
        target.neighborhoodsRecycler = Utils.findRequiredViewAsType(source, R.id.neighborhoods_recycler, "field 'neighborhoodsRecycler'", RecyclerView.class);
        // The field name and the id differ: scrollView is bound from R.id.nsv.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        CreateCampaignStepThreeFragment target = this.target;
        // Clearing target first makes a repeated unbind throw rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ageRangePicker = null;
        target.ageRange = null;
        target.addLocation = null;
        target.selectNeighborhoods = null;
        target.showToMen = null;
        target.showToWomen = null;
        target.locationsRecycler = null;
        target.neighborhoodsRecycler = null;
        target.scrollView = null;
    }
}
