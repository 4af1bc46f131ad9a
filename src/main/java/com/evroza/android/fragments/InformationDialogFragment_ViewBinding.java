/*
 * Binds the nine ImageButtons of an InformationDialogFragment from its inflated root by resource
 * id and stores each in the fragment's matching field. The constructor does all lookups at once,
 * and unbind nulls the same fields. ButterKnife.bind in the fragment returns this object as the
 * Unbinder it keeps.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class InformationDialogFragment_ViewBinding implements Unbinder {
  private InformationDialogFragment target;

  public InformationDialogFragment_ViewBinding(InformationDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not an ImageButton, naming the field
    // in its message.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ImageButton.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", ImageButton.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram, "field 'instagram'", ImageButton.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ImageButton.class);
    target.telegram = Utils.findRequiredViewAsType(source, R.id.telegram, "field 'telegram'", ImageButton.class);
    target.whatsapp = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsapp'", ImageButton.class);
    target.vbu = Utils.findRequiredViewAsType(source, R.id.vbu, "field 'vbu'", ImageButton.class);
    target.trustSeal = Utils.findRequiredViewAsType(source, R.id.trust_seal, "field 'trustSeal'", ImageButton.class);
    target.shamad = Utils.findRequiredViewAsType(source, R.id.shamad, "field 'shamad'", ImageButton.class);
  }

  @Override
  public void unbind() {
    InformationDialogFragment target = this.target;
    // Calling unbind a second time throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before its fields are cleared, so this binder no longer
    // keeps the fragment alive.
    this.target = null;

    target.phone = null;
    target.website = null;
    target.instagram = null;
    target.email = null;
    target.telegram = null;
    target.whatsapp = null;
    target.vbu = null;
    target.trustSeal = null;
    target.shamad = null;
  }
}
