package com.evroza.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

import org.neshan.ui.MapView;

/**
 * Fills AddLocationActivity's view fields from its content view and clears them on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type, and names the field in the
 * message.
 */
public class AddLocationActivity_ViewBinding implements Unbinder {
  private AddLocationActivity target;

  @UiThread
  public AddLocationActivity_ViewBinding(AddLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLocationActivity_ViewBinding(AddLocationActivity target, View source) {
    this.target = target;

    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.locateMe = Utils.findRequiredViewAsType(source, R.id.locate_me, "field 'locateMe'", ImageButton.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    target.radius = Utils.findRequiredViewAsType(source, R.id.radius, "field 'radius'", EditText.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.locateMe = null;
    target.confirm = null;
    target.radius = null;
    target.search = null;
  }
}
