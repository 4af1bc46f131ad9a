/*
 * Binds SignInActivity.nsvpp to the R.id.nsvpp view found under the activity's decor view, failing
 * if it is missing or of another type, and clears it on unbind.
 */
package com.evroza.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NonSwipeableVerticalViewPager;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    target.nsvpp = Utils.findRequiredViewAsType(source, R.id.nsvpp, "field 'nsvpp'", NonSwipeableVerticalViewPager.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsvpp = null;
  }
}
