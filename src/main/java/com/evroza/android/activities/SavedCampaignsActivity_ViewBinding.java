package com.evroza.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Fills SavedCampaignsActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class SavedCampaignsActivity_ViewBinding implements Unbinder {
  private SavedCampaignsActivity target;

  @UiThread
  public SavedCampaignsActivity_ViewBinding(SavedCampaignsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavedCampaignsActivity_ViewBinding(SavedCampaignsActivity target, View source) {
    this.target = target;

    target.loadMoreIndicator = Utils.findRequiredView(source, R.id.load_more_indicator, "field 'loadMoreIndicator'");
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedCampaignsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadMoreIndicator = null;
    target.recycler = null;
    target.topbar = null;
    target.nsv = null;
    target.srl = null;
  }
}
