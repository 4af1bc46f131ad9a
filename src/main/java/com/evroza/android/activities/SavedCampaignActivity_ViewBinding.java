/*
 * Binds twelve SavedCampaignActivity view fields and sets the same twelve to null on unbind. The
 * one-argument constructor searches the window's decor view, so the content view must be in place
 * first. The two-argument form accepts any root. The activity is held in target from construction
 * until the single permitted unbind.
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
 * Fills SavedCampaignActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class SavedCampaignActivity_ViewBinding implements Unbinder {
  private SavedCampaignActivity target;

  @UiThread
  public SavedCampaignActivity_ViewBinding(SavedCampaignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavedCampaignActivity_ViewBinding(SavedCampaignActivity target, View source) {
    this.target = target;

    // top and productLayout are only checked for presence and stay plain Views, so any view type
    // under those ids is accepted.
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
    target.productLayout = Utils.findRequiredView(source, R.id.product_layout, "field 'productLayout'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.abl = Utils.findRequiredViewAsType(source, R.id.abl, "field 'abl'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    // The view is cast to TextView, so the layout may use TextView or a subclass such as Button
    // under buy_button. Any other type throws and names buyButton.
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'buyButton'", TextView.class);
    target.pccr = Utils.findRequiredViewAsType(source, R.id.pccr, "field 'pccr'", RecyclerView.class);
    target.dccr = Utils.findRequiredViewAsType(source, R.id.dccr, "field 'dccr'", RecyclerView.class);
    // fs is filled from the file_slider id and must be a FileSlider.
    target.fs = Utils.findRequiredViewAsType(source, R.id.file_slider, "field 'fs'", FileSlider.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedCampaignActivity target = this.target;
    // unbind may run only once; a second call throws. target is cleared first, so the binding
    // stops referencing the activity even as the fields are being nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top = null;
    target.productLayout = null;
    target.back = null;
    target.abl = null;
    target.title = null;
    target.description = null;
    target.totalPrice = null;
    target.discount = null;
    target.buyButton = null;
    target.pccr = null;
    target.dccr = null;
    target.fs = null;
  }
}
