package com.evroza.android.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

/**
 * Binds the view fields of CreateCampaignStepOneFragment to its inflated layout; unbind() releases
 * them when the view is destroyed. A lookup throws if the id is missing or the view has the wrong
 * type.
 */
public class CreateCampaignStepOneFragment_ViewBinding implements Unbinder {
  private CreateCampaignStepOneFragment target;

  public CreateCampaignStepOneFragment_ViewBinding(CreateCampaignStepOneFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.inAppAd = Utils.findRequiredView(source, R.id.in_app_ad, "field 'inAppAd'");
    target.billboard = Utils.findRequiredView(source, R.id.billboard_ad, "field 'billboard'");
  }

  @Override
  public void unbind() {
    CreateCampaignStepOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.inAppAd = null;
    target.billboard = null;
  }
}
