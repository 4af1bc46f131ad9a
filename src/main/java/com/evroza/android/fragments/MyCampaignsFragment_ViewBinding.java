package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Binds the view fields of MyCampaignsFragment to its inflated layout; unbind() releases them when
 * the view is destroyed. A lookup throws if the id is missing or the view has the wrong type.
 */
public class MyCampaignsFragment_ViewBinding implements Unbinder {
  private MyCampaignsFragment target;

  public MyCampaignsFragment_ViewBinding(MyCampaignsFragment target, View source) {
    this.target = target;

    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.createCampaign = Utils.findRequiredViewAsType(source, R.id.create_campaign, "field 'createCampaign'", Button.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.loadMoreIndicator = Utils.findRequiredView(source, R.id.load_more_indicator, "field 'loadMoreIndicator'");
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyCampaignsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsv = null;
    target.topbar = null;
    target.createCampaign = null;
    target.srl = null;
    target.loadMoreIndicator = null;
    target.recycler = null;
  }
}
