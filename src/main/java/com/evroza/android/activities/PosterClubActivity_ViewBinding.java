/*
 * Binds seven PosterClubActivity view fields, which unbind later sets to null. The one-argument
 * constructor looks under the window's decor view, so setContentView must already have run. The
 * two-argument form takes any root view. The binding keeps the activity in target until unbind,
 * and unbind works only once.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Fills PosterClubActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class PosterClubActivity_ViewBinding implements Unbinder {
  private PosterClubActivity target;

  @UiThread
  public PosterClubActivity_ViewBinding(PosterClubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PosterClubActivity_ViewBinding(PosterClubActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.typesRecycler = Utils.findRequiredViewAsType(source, R.id.types_recycler, "field 'typesRecycler'", RecyclerView.class);
    target.itemsRecycler = Utils.findRequiredViewAsType(source, R.id.items_recycler, "field 'itemsRecycler'", RecyclerView.class);
    // topbar is read from the header id with a presence check only. It stays a plain View, so its
    // layout type can change freely.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    // The score field is filled from the club_score id. Renaming either the id or the field
    // changes the lookup or the error message.
    target.score = Utils.findRequiredViewAsType(source, R.id.club_score, "field 'score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterClubActivity target = this.target;
    // A repeated unbind throws instead of clearing twice. Nulling target first drops the binding's
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.typesRecycler = null;
    target.itemsRecycler = null;
    target.topbar = null;
    target.nsv = null;
    target.score = null;
  }
}
