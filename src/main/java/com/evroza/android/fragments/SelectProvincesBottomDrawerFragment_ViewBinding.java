package com.evroza.android.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Binds the view fields of SelectProvincesBottomDrawerFragment to its inflated layout; unbind()
 * releases them when the view is destroyed. A lookup throws if the id is missing or the view has
 * the wrong type.
 */
public class SelectProvincesBottomDrawerFragment_ViewBinding implements Unbinder {
  private SelectProvincesBottomDrawerFragment target;

  public SelectProvincesBottomDrawerFragment_ViewBinding(SelectProvincesBottomDrawerFragment target, View source) {
    this.target = target;

    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectProvincesBottomDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm = null;
    target.topbar = null;
    target.loading = null;
    target.title = null;
    target.search = null;
    target.recycler = null;
  }
}
