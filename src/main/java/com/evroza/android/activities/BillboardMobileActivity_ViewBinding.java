/*
 * Binds and releases the activate button of BillboardMobileActivity, looking it up by id in the
 * activity's decor view or a given root view.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class BillboardMobileActivity_ViewBinding implements Unbinder {
  private BillboardMobileActivity target;

  @UiThread
  public BillboardMobileActivity_ViewBinding(BillboardMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillboardMobileActivity_ViewBinding(BillboardMobileActivity target, View source) {
    this.target = target;

    target.activate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'activate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillboardMobileActivity target = this.target;
    // Unbinding twice is rejected; clearing target first makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activate = null;
  }
}
