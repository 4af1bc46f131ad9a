/*
 * Binds CreateCampaignActivity's seven view fields to views found by id, either under the activity
 * window's decor view or under a given view. unbind() sets all of them back to null. Each lookup
 * uses ButterKnife's required variant, which throws with the field's name if the id is missing or
 * the view has the wrong type. The target is cleared on unbind, so a second unbind() throws
 * IllegalStateException.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;
import com.evroza.android.R;
import com.evroza.android.views.NonSwipeableViewPager;

public class CreateCampaignActivity_ViewBinding implements Unbinder {
  private CreateCampaignActivity target;

  public CreateCampaignActivity_ViewBinding(CreateCampaignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateCampaignActivity_ViewBinding(CreateCampaignActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    target.nsvp = Utils.findRequiredViewAsType(source, R.id.nsvp, "field 'nsvp'", NonSwipeableViewPager.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'next'", Button.class);
    target.previous = Utils.findRequiredViewAsType(source, R.id.previous_step, "field 'previous'", Button.class);
    // topbar is typed as a plain View, so it needs no type check.
    target.topbar = Utils.findRequiredView(source, R.id.topbar, "field 'topbar'");
  }

  @Override
  public void unbind() {
    CreateCampaignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.stepper = null;
    target.nsvp = null;
    target.next = null;
    target.previous = null;
    target.topbar = null;
  }
}
