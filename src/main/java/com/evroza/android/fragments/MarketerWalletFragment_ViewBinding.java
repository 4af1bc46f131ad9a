/*
 * Binds and releases the view fields of MarketerWalletFragment. The constructor finds each id in
 * the inflated source view and stores it in the matching package-private field, and unbind() sets
 * those fields back to null.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class MarketerWalletFragment_ViewBinding implements Unbinder {
  private MarketerWalletFragment target;

  @UiThread
  public MarketerWalletFragment_ViewBinding(MarketerWalletFragment target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout that lacks an id, or has the wrong
    // view class, fails here instead of leaving a null field.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount2, "field 'amount'", EditText.class);
    target.createDr = Utils.findRequiredViewAsType(source, R.id.create_dr2, "field 'createDr'", Button.class);
    target.drs = Utils.findRequiredViewAsType(source, R.id.drs, "field 'drs'", RecyclerView.class);
    // No class is checked for the header; any view with that id is accepted.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
  }

  @Override
  public void unbind() {
    MarketerWalletFragment target = this.target;
    // A second unbind() throws. Clearing target first means the binding no longer refers to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl = null;
    target.nsv = null;
    target.credit = null;
    target.amount = null;
    target.createDr = null;
    target.drs = null;
    target.topbar = null;
  }
}
