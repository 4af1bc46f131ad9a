/*
 * Binds MarketerTutorialsFragment's list and header views from its layout and clears them on
 * unbind, which throws if called again.
 */
package com.evroza.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class MarketerTutorialsFragment_ViewBinding implements Unbinder {
  private MarketerTutorialsFragment target;

  public MarketerTutorialsFragment_ViewBinding(MarketerTutorialsFragment target, View source) {
    this.target = target;

    // Missing ids fail here with an error naming the field, so fragment_marketer_tutorials must
    // contain both views.
    target.tutorials = Utils.findRequiredViewAsType(source, R.id.tutorials, "field 'tutorials'", RecyclerView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
  }

  @Override
  public void unbind() {
    MarketerTutorialsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorials = null;
    target.topbar = null;
  }
}
