/*
 * Binds each of the fragment's twelve view fields to the view with the matching id in the inflated
 * layout, and nulls them all again on unbind. ButterKnife.bind, called in the fragment's
 * onViewCreated, returns an instance of this class, which the fragment keeps as its Unbinder.
 * Every lookup is required: a missing id or a view of the wrong type fails during binding, with a
 * message naming the field.
 */
package com.evroza.android.fragments;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.evroza.android.R;

public class CampaignStatsBottomDrawerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; set to null by unbind, which marks the bindings as
   * cleared.
   */
  private CampaignStatsBottomDrawerFragment target;

  public CampaignStatsBottomDrawerFragment_ViewBinding(CampaignStatsBottomDrawerFragment target,
      View source) {
    this.target = target;

    // The quoted field description goes into the error message when the id is not found.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    // findRequiredViewAsType also checks that the found view is of the given class.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.agePie = Utils.findRequiredViewAsType(source, R.id.age_pie, "field 'agePie'", PieChart.class);
    target.genderPie = Utils.findRequiredViewAsType(source, R.id.gender_pie, "field 'genderPie'", PieChart.class);
    target.ispChart = Utils.findRequiredViewAsType(source, R.id.isp_chart, "field 'ispChart'", HorizontalBarChart.class);
    target.dailyStatsChart = Utils.findRequiredViewAsType(source, R.id.daily_stats_chart, "field 'dailyStatsChart'", BarChart.class);
    target.neighborhoodsLayout = Utils.findRequiredView(source, R.id.neighborhoods_layout, "field 'neighborhoodsLayout'");
    target.osPie = Utils.findRequiredViewAsType(source, R.id.os_pie, "field 'osPie'", PieChart.class);
    target.netTypePie = Utils.findRequiredViewAsType(source, R.id.net_pie, "field 'netTypePie'", PieChart.class);
    target.locationsLayout = Utils.findRequiredView(source, R.id.locations_layout, "field 'locationsLayout'");
    target.locationsRecycler = Utils.findRequiredViewAsType(source, R.id.locations_recycler, "field 'locationsRecycler'", RecyclerView.class);
    target.neighborhoodsChart = Utils.findRequiredViewAsType(source, R.id.neighborhoods_chart, "field 'neighborhoodsChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    CampaignStatsBottomDrawerFragment target = this.target;
    // Each bind allows exactly one unbind, and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call trips the check above.
    this.target = null;

    target.topbar = null;
    target.nsv = null;
    target.agePie = null;
    target.genderPie = null;
    target.ispChart = null;
    target.dailyStatsChart = null;
    target.neighborhoodsLayout = null;
    target.osPie = null;
    target.netTypePie = null;
    target.locationsLayout = null;
    target.locationsRecycler = null;
    target.neighborhoodsChart = null;
  }
}
