package com.evroza.android.activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Fills BonusesActivity's view fields from its content view and clears them on unbind. Each lookup
 * throws if the id is missing or the view has the wrong type, and names the field in the message.
 */
public class BonusesActivity_ViewBinding implements Unbinder {
  private BonusesActivity target;

  @UiThread
  public BonusesActivity_ViewBinding(BonusesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BonusesActivity_ViewBinding(BonusesActivity target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.topbar = Utils.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageButton.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BonusesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.topbar = null;
    target.info = null;
    target.back = null;
    target.srl = null;
  }
}
