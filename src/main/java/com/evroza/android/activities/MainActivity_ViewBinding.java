package com.evroza.android.activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;
import com.evroza.android.views.NonSwipeableViewPager;
import com.evroza.android.views.RtlNavigationView;
import com.evroza.android.views.bottombar.ReadableBottomBar;

/**
 * Fills MainActivity's view fields from its content view and clears them on unbind. Each lookup
 * throws if the id is missing or the view has the wrong type, and names the field in the message.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.nsvp = Utils.findRequiredViewAsType(source, R.id.nsvp, "field 'nsvp'", NonSwipeableViewPager.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.nav = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'nav'", RtlNavigationView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageButton.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'bottomBar'", ReadableBottomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsvp = null;
    target.drawer = null;
    target.nav = null;
    target.menu = null;
    target.bottomBar = null;
  }
}
