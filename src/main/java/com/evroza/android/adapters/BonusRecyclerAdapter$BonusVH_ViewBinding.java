/*
 * Binds the eight view fields of BonusRecyclerAdapter.BonusVH to views found by id inside the item
 * view, and clears them again on unbind. Each lookup is a required one: a missing id or a wrong
 * view type throws, and the quoted field name appears in the error. The target is dropped before
 * its fields are nulled, so a second unbind throws instead of running twice.
 */
package com.evroza.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NSidedProgressBar;

public class BonusRecyclerAdapter$BonusVH_ViewBinding implements Unbinder {
  private BonusRecyclerAdapter.BonusVH target;

  @UiThread
  public BonusRecyclerAdapter$BonusVH_ViewBinding(BonusRecyclerAdapter.BonusVH target, View source) {
    this.target = target;

    // The description string only names the field in the exception message when the view is
    // missing or has the wrong type.
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", NSidedProgressBar.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
    target.creditLayout = Utils.findRequiredView(source, R.id.credit_l, "field 'creditLayout'");
    target.couponLayout = Utils.findRequiredView(source, R.id.coupon_l, "field 'couponLayout'");
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BonusRecyclerAdapter.BonusVH target = this.target;
    // A null target means unbind already ran, and calling it again is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.count = null;
    target.coupon = null;
    target.credit = null;
    target.top = null;
    target.creditLayout = null;
    target.couponLayout = null;
    target.bottom = null;
  }
}
