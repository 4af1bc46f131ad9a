/*
 * Binds six InviteFriendsActivity view fields in one pass and clears the same six on unbind. The
 * one-argument constructor searches under the window's decor view, so the activity's content view
 * must be set before it runs. The two-argument form searches any root it is given. The binding
 * holds the activity in target until unbind, which may run only once.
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
import com.evroza.android.views.NSidedProgressBar;

/**
 * Fills InviteFriendsActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  @UiThread
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target, View source) {
    this.target = target;

    // A missing view throws here and stops the constructor, but any fields already assigned keep
    // their values.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", NSidedProgressBar.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    // topbar comes from the header id, not a topbar id, and is only checked for presence, so any
    // kind of View fits.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsActivity target = this.target;
    // Calling unbind a second time throws. target is cleared before the fields, so the binding no
    // longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.nsv = null;
    target.loading = null;
    target.score = null;
    target.back = null;
    target.topbar = null;
  }
}
