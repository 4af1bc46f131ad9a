/*
 * Binds the three view fields of OtpFragment from the inflated layout by id and nulls them again
 * in unbind(). Every lookup is required and type-checked, so a missing id or wrong view class
 * fails at construction.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mukesh.OtpView;
import com.evroza.android.R;

public class OtpFragment_ViewBinding implements Unbinder {
  private OtpFragment target;

  @UiThread
  public OtpFragment_ViewBinding(OtpFragment target, View source) {
    this.target = target;

    target.desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'desc'", TextView.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", OtpView.class);
    target.requestOtp = Utils.findRequiredViewAsType(source, R.id.request_otp, "field 'requestOtp'", TextView.class);
  }

  @Override
  public void unbind() {
    OtpFragment target = this.target;
    // Calling unbind() twice throws. The target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;
    target.otp = null;
    target.requestOtp = null;
  }
}
