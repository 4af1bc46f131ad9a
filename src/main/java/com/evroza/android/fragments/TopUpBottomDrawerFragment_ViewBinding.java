package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

import in.goodiebag.carouselpicker.CarouselPicker;

/**
 * Binds the view fields of TopUpBottomDrawerFragment to its inflated layout; unbind() releases
 * them when the view is destroyed. A lookup throws if the id is missing or the view has the wrong
 * type.
 */
public class TopUpBottomDrawerFragment_ViewBinding implements Unbinder {
  private TopUpBottomDrawerFragment target;

  public TopUpBottomDrawerFragment_ViewBinding(TopUpBottomDrawerFragment target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.operator = Utils.findRequiredViewAsType(source, R.id.operator, "field 'operator'", ImageView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
    target.amounts = Utils.findRequiredViewAsType(source, R.id.amounts, "field 'amounts'", CarouselPicker.class);
  }

  @Override
  public void unbind() {
    TopUpBottomDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.operator = null;
    target.buy = null;
    target.amounts = null;
  }
}
