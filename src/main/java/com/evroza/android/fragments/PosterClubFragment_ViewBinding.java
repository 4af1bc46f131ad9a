/*
 * Fills PosterClubFragment's seven view fields from one inflated layout and clears them again. The
 * fields are usable only between this constructor and unbind(), and a binding can be unbound just
 * once.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Binds the view fields of PosterClubFragment to its inflated layout; unbind() releases them when
 * the view is destroyed. A lookup throws if the id is missing or the view has the wrong type.
 */
public class PosterClubFragment_ViewBinding implements Unbinder {
  private PosterClubFragment target;

  public PosterClubFragment_ViewBinding(PosterClubFragment target, View source) {
    this.target = target;

    target.typesRecycler = Utils.findRequiredViewAsType(source, R.id.types_recycler, "field 'typesRecycler'", RecyclerView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    // topbar is kept as a plain View, so no type check happens. It is read from the header id, not
    // from an id named topbar.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.getScore = Utils.findRequiredViewAsType(source, R.id.get_score, "field 'getScore'", Button.class);
    // The score field reads the club_score id, not an id named score.
    target.score = Utils.findRequiredViewAsType(source, R.id.club_score, "field 'score'", TextView.class);
    target.itemsRecycler = Utils.findRequiredViewAsType(source, R.id.items_recycler, "field 'itemsRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PosterClubFragment target = this.target;
    // target is cleared before the fields, so a second unbind() throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typesRecycler = null;
    target.nsv = null;
    target.topbar = null;
    target.title = null;
    target.getScore = null;
    target.score = null;
    target.itemsRecycler = null;
  }
}
