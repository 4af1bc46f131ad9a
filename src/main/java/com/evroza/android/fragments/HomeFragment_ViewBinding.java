/*
 * Looks up the fourteen views a HomeFragment needs from its inflated root by resource id and
 * stores each in the fragment's matching field. The constructor does every lookup at once, so the
 * layout must contain all of these ids. unbind nulls the same fourteen fields and may run only
 * once per binding. After unbind, any fragment code that reads these fields sees null.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null here marks the bindings as cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that message.
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
    target.goToProfile = Utils.findRequiredViewAsType(source, R.id.go_to_profile, "field 'goToProfile'", Button.class);
    target.goToBillboard = Utils.findRequiredViewAsType(source, R.id.go_to_billboard, "field 'goToBillboard'", Button.class);
    // The field names differ from the ids only where the layout says so; each string must match
    // its field so a lookup failure points at the right one.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    // error, topbar, profileCompletionView, billboardActivationView and loadMoreIndicator are
    // bound as plain View, so their layout elements may be of any view type.
    target.error = Utils.findRequiredView(source, R.id.error_view, "field 'error'");
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    // topbar reads R.id.header, not an id named after the field, so renaming either side means
    // editing this line.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.profileCompletionText = Utils.findRequiredViewAsType(source, R.id.profile_completion_text, "field 'profileCompletionText'", TextView.class);
    target.goToProfileCompletion = Utils.findRequiredViewAsType(source, R.id.go_to_profile_completion, "field 'goToProfileCompletion'", Button.class);
    target.profileCompletionView = Utils.findRequiredView(source, R.id.profile_completion, "field 'profileCompletionView'");
    target.billboardActivationView = Utils.findRequiredView(source, R.id.billboard_activation, "field 'billboardActivationView'");
    target.loadMoreIndicator = Utils.findRequiredView(source, R.id.load_more_indicator, "field 'loadMoreIndicator'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of passing quietly, so a doubled lifecycle call shows up at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This binder drops its fragment reference before the views are cleared, so the fragment is
    // not kept alive through it.
    this.target = null;

    // Every field set in the constructor is cleared here so the fragment holds no view from a
    // destroyed layout.
    target.retry = null;
    target.goToProfile = null;
    target.goToBillboard = null;
    target.srl = null;
    target.recycler = null;
    target.error = null;
    target.errorText = null;
    target.topbar = null;
    target.nsv = null;
    target.profileCompletionText = null;
    target.goToProfileCompletion = null;
    target.profileCompletionView = null;
    target.billboardActivationView = null;
    target.loadMoreIndicator = null;
  }
}
