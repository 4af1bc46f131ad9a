/*
 * Fills MarketerSupportFragment's four view fields from the inflated layout and clears them again;
 * this object is the Unbinder the fragment keeps.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class MarketerSupportFragment_ViewBinding implements Unbinder {
  private MarketerSupportFragment target;

  public MarketerSupportFragment_ViewBinding(MarketerSupportFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type, so the layout must contain all four views.
    target.createTicket = Utils.findRequiredViewAsType(source, R.id.create_ticket, "field 'createTicket'", TextView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl2, "field 'srl'", SwipeRefreshLayout.class);
    target.tickets = Utils.findRequiredViewAsType(source, R.id.tickets, "field 'tickets'", RecyclerView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
  }

  @Override
  public void unbind() {
    MarketerSupportFragment target = this.target;
    // target is set to null by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createTicket = null;
    target.srl = null;
    target.tickets = null;
    target.topbar = null;
  }
}
