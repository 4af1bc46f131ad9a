package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NSidedProgressBar;

/**
 * Binds the view fields of SignInFragment to its inflated layout; unbind() releases them when the
 * view is destroyed. A lookup throws if the id is missing or the view has the wrong type.
 */
public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  public SignInFragment_ViewBinding(SignInFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", NSidedProgressBar.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'signIn'", Button.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
  }

  @Override
  public void unbind() {
    SignInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.phone = null;
    target.signIn = null;
    target.link = null;
  }
}
