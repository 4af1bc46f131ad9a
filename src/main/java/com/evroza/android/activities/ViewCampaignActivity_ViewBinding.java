/*
 * Binds seventeen ViewCampaignActivity view fields and sets the same seventeen to null on unbind,
 * in the same order. The one-argument constructor needs the content view already set, since it
 * searches under the window's decor view. The two-argument form searches any root. The binding
 * holds the activity in target until unbind, which is allowed once.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.Button;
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
 * Fills ViewCampaignActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class ViewCampaignActivity_ViewBinding implements Unbinder {
  private ViewCampaignActivity target;

  @UiThread
  public ViewCampaignActivity_ViewBinding(ViewCampaignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewCampaignActivity_ViewBinding(ViewCampaignActivity target, View source) {
    this.target = target;

    target.fs = Utils.findRequiredViewAsType(source, R.id.file_slider, "field 'fs'", FileSlider.class);
    target.pccr = Utils.findRequiredViewAsType(source, R.id.pccr, "field 'pccr'", RecyclerView.class);
    target.dccr = Utils.findRequiredViewAsType(source, R.id.dccr, "field 'dccr'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    // The type check matters here: save and done must be ImageButtons and violation must be a
    // Button. A layout that swaps them, for example a plain Button under save, throws and names
    // the field.
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageButton.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'buyButton'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageButton.class);
    target.violation = Utils.findRequiredViewAsType(source, R.id.violation, "field 'violation'", Button.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // timerContainer is read from the rlcon id with a presence check only, so it can be any View.
    target.timerContainer = Utils.findRequiredView(source, R.id.rlcon, "field 'timerContainer'");
    // productLayout and top are also untyped, so only their presence is enforced.
    target.productLayout = Utils.findRequiredView(source, R.id.product_layout, "field 'productLayout'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
    // abl must be an AppBarLayout; the field keeps the short id name.
    target.abl = Utils.findRequiredViewAsType(source, R.id.abl, "field 'abl'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewCampaignActivity target = this.target;
    // A second unbind throws IllegalStateException. Clearing target before the fields means the
    // binding holds no activity reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fs = null;
    target.pccr = null;
    target.dccr = null;
    target.title = null;
    target.description = null;
    target.totalPrice = null;
    target.discount = null;
    target.save = null;
    target.buyButton = null;
    target.done = null;
    target.violation = null;
    target.timer = null;
    target.timerContainer = null;
    target.productLayout = null;
    target.back = null;
    target.top = null;
    target.abl = null;
  }
}
