/*
 * Looks up the fragment's views by resource id in an inflated layout, assigns them to the
 * fragment's fields, and clears those fields again on unbind. The constructor must receive a view
 * containing all eight ids, and unbind may run only once after it.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NSidedProgressBar;

public class FriendInvitationMethodChooserBottomDrawerFragment_ViewBinding implements Unbinder {
  private FriendInvitationMethodChooserBottomDrawerFragment target;

  public FriendInvitationMethodChooserBottomDrawerFragment_ViewBinding(FriendInvitationMethodChooserBottomDrawerFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, and
    // the quoted string names the field in that error.
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.inviteLink = Utils.findRequiredViewAsType(source, R.id.invite_link, "field 'inviteLink'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", Button.class);
    // These four fields take plain View, so only presence is checked.
    target.link = Utils.findRequiredView(source, R.id.link, "field 'link'");
    target.sms = Utils.findRequiredView(source, R.id.sms, "field 'sms'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.linkView = Utils.findRequiredView(source, R.id.link_view, "field 'linkView'");
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", NSidedProgressBar.class);
  }

  @Override
  public void unbind() {
    FriendInvitationMethodChooserBottomDrawerFragment target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views of the discarded layout.
    target.score = null;
    target.inviteLink = null;
    target.copy = null;
    target.link = null;
    target.sms = null;
    target.layout = null;
    target.linkView = null;
    target.loading = null;
  }
}
