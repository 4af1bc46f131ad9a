/*
 * Binds twelve ViewMyCampaignActivity view fields and nulls the same twelve on unbind. With one
 * argument, the lookup root is the window's decor view, so setContentView must come first. With
 * two arguments, any root view is used. target keeps the activity until unbind, and unbind
 * succeeds only once.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.file_slider.FileSlider;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Fills ViewMyCampaignActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class ViewMyCampaignActivity_ViewBinding implements Unbinder {
  private ViewMyCampaignActivity target;

  @UiThread
  public ViewMyCampaignActivity_ViewBinding(ViewMyCampaignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewMyCampaignActivity_ViewBinding(ViewMyCampaignActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    // The abl id fills the appBarLayout field, and an error message for it names appBarLayout, not
    // abl.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.abl, "field 'appBarLayout'", AppBarLayout.class);
    // top is only checked for presence, so any View type under that id passes.
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.fileSlider = Utils.findRequiredViewAsType(source, R.id.file_slider, "field 'fileSlider'", FileSlider.class);
    // The dccr id fills defaultContactChipsRecycler. A missing or non-RecyclerView view throws
    // with the long field name in the message.
    target.defaultContactChipsRecycler = Utils.findRequiredViewAsType(source, R.id.dccr, "field 'defaultContactChipsRecycler'", RecyclerView.class);
    target.productLayout = Utils.findRequiredView(source, R.id.product_layout, "field 'productLayout'");
    // The pccr id fills productContactChipsRecycler, with the same type rule and message naming.
    target.productContactChipsRecycler = Utils.findRequiredViewAsType(source, R.id.pccr, "field 'productContactChipsRecycler'", RecyclerView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'buyButton'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMyCampaignActivity target = this.target;
    // Calling unbind again throws. target is nulled first, so the activity is released even while
    // the fields are being cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.appBarLayout = null;
    target.top = null;
    target.title = null;
    target.description = null;
    target.fileSlider = null;
    target.defaultContactChipsRecycler = null;
    target.productLayout = null;
    target.productContactChipsRecycler = null;
    target.discount = null;
    target.buyButton = null;
    target.totalPrice = null;
  }
}
