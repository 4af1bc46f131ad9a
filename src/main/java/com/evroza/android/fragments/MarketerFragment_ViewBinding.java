/*
 * Binds a MarketerFragment's loading view, bottom bar and non-swipeable pager from its root view,
 * and nulls those three fields on unbind. A second unbind throws IllegalStateException.
 */
package com.evroza.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NonSwipeableViewPager;
import com.evroza.android.views.bottombar.ReadableBottomBar;

public class MarketerFragment_ViewBinding implements Unbinder {
  private MarketerFragment target;

  public MarketerFragment_ViewBinding(MarketerFragment target, View source) {
    this.target = target;

    // loading is bound as a plain View, so its layout element may be of any view type.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'bottomBar'", ReadableBottomBar.class);
    target.nsvp = Utils.findRequiredViewAsType(source, R.id.nsvp, "field 'nsvp'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    MarketerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is cleared first, so this binder stops holding the fragment.
    this.target = null;

    target.loading = null;
    target.bottomBar = null;
    target.nsvp = null;
  }
}
