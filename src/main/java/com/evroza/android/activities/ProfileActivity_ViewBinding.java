/*
 * Connects ProfileActivity's view fields to its layout and disconnects them again. The constructor
 * looks up each id under the source view and assigns the result to the matching field. unbind sets
 * every one of those fields back to null. Each activity needs one binding, and unbind may run
 * once.
 */
package com.evroza.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The one-argument form uses the window's decor view as the root, so every id is searched
    // across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type. The
    // quoted field name appears in that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.selectAvatar = Utils.findRequiredViewAsType(source, R.id.select_avatar, "field 'selectAvatar'", ImageButton.class);
    target.selectIdCard = Utils.findRequiredViewAsType(source, R.id.select_id_card, "field 'selectIdCard'", ImageButton.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.saveIdCard = Utils.findRequiredViewAsType(source, R.id.save_id_card, "field 'saveIdCard'", Button.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.icn = Utils.findRequiredViewAsType(source, R.id.icn, "field 'icn'", EditText.class);
    target.sheba = Utils.findRequiredViewAsType(source, R.id.sheba, "field 'sheba'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", Spinner.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.province, "field 'province'", Spinner.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", Spinner.class);
    target.neighborhood = Utils.findRequiredViewAsType(source, R.id.neighborhood, "field 'neighborhood'", Spinner.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", Spinner.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.idCard = Utils.findRequiredViewAsType(source, R.id.id_card, "field 'idCard'", ImageView.class);
    target.marketerLayout = Utils.findRequiredView(source, R.id.marketer_layout, "field 'marketerLayout'");
    target.qrCodeScan = Utils.findRequiredViewAsType(source, R.id.qrcode_scan, "field 'qrCodeScan'", Button.class);
    target.qrCodeEnter = Utils.findRequiredViewAsType(source, R.id.qrcode_enter, "field 'qrCodeEnter'", Button.class);
    target.marketerId = Utils.findRequiredViewAsType(source, R.id.marketer_id, "field 'marketerId'", EditText.class);
    target.policies = Utils.findRequiredViewAsType(source, R.id.policies, "field 'policies'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so after this point the binding holds no reference
    // to the activity.
    this.target = null;

    // These lines null exactly the fields the constructor set, in the same order. A field added to
    // the constructor must also be cleared here.
    target.avatar = null;
    target.selectAvatar = null;
    target.selectIdCard = null;
    target.back = null;
    target.save = null;
    target.saveIdCard = null;
    target.name = null;
    target.phone = null;
    target.icn = null;
    target.sheba = null;
    target.gender = null;
    target.province = null;
    target.city = null;
    target.neighborhood = null;
    target.day = null;
    target.year = null;
    target.month = null;
    target.logout = null;
    target.topbar = null;
    target.nsv = null;
    target.idCard = null;
    target.marketerLayout = null;
    target.qrCodeScan = null;
    target.qrCodeEnter = null;
    target.marketerId = null;
    target.policies = null;
  }
}
