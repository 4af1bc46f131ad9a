/*
 * Looks up the six views that MarketerSupportTicketBottomDrawerFragment uses from its inflated
 * layout and sets them to null on unbind. The fragment's adapter field is not bound here and keeps
 * its value after unbinding.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class MarketerSupportTicketBottomDrawerFragment_ViewBinding implements Unbinder {
  private MarketerSupportTicketBottomDrawerFragment target;

  public MarketerSupportTicketBottomDrawerFragment_ViewBinding(
      MarketerSupportTicketBottomDrawerFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent, or, for the typed
    // lookups, when the view has another class; topbar and topshadow accept any View.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageButton.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", EditText.class);
    target.messages = Utils.findRequiredViewAsType(source, R.id.items, "field 'messages'", RecyclerView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.topshadow = Utils.findRequiredView(source, R.id.topshadow, "field 'topshadow'");
  }

  @Override
  public void unbind() {
    MarketerSupportTicketBottomDrawerFragment target = this.target;
    // target is cleared on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.send = null;
    target.answer = null;
    target.messages = null;
    target.topbar = null;
    target.topshadow = null;
  }
}
