/*
 * Connects a SmartCampaignDetailsFragment to the views of its inflated layout, and later releases
 * them. The constructor looks up each view by id inside the given root view and stores it directly
 * in the fragment's fields, so those fields are usable only after construction. unbind clears the
 * same fields and works once per binding: a second call finds the target already gone and throws.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class SmartCampaignDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private SmartCampaignDetailsFragment target;

  public SmartCampaignDetailsFragment_ViewBinding(SmartCampaignDetailsFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, so every id here must exist in the layout.
    target.productView = Utils.findRequiredView(source, R.id.product_layout, "field 'productView'");
    target.servicesView = Utils.findRequiredView(source, R.id.services_layout, "field 'servicesView'");
    // The AsType variant also casts the found view to the given class, so a layout element of
    // another type fails here rather than later.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.productRadio = Utils.findRequiredViewAsType(source, R.id.product_radio, "field 'productRadio'", RadioButton.class);
    target.servicesRadio = Utils.findRequiredViewAsType(source, R.id.services_radio, "field 'servicesRadio'", RadioButton.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", EditText.class);
    target.productDiscount = Utils.findRequiredViewAsType(source, R.id.product_discount, "field 'productDiscount'", EditText.class);
    target.buyButtonText = Utils.findRequiredViewAsType(source, R.id.buy_button_text, "field 'buyButtonText'", EditText.class);
    target.redirectLink = Utils.findRequiredViewAsType(source, R.id.redirect_link, "field 'redirectLink'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.smsNumber = Utils.findRequiredViewAsType(source, R.id.sms_number, "field 'smsNumber'", EditText.class);
    target.instaLink = Utils.findRequiredViewAsType(source, R.id.instagram_link, "field 'instaLink'", EditText.class);
    target.telegramLink = Utils.findRequiredViewAsType(source, R.id.telegram_link, "field 'telegramLink'", EditText.class);
    target.websiteLink = Utils.findRequiredViewAsType(source, R.id.website_address, "field 'websiteLink'", EditText.class);
    target.addFile = Utils.findRequiredViewAsType(source, R.id.add_file, "field 'addFile'", TextView.class);
    target.files = Utils.findRequiredViewAsType(source, R.id.files_recycler, "field 'files'", RecyclerView.class);
    target.uploadedFilesRecycler = Utils.findRequiredViewAsType(source, R.id.uploaded_files_recycler, "field 'uploadedFilesRecycler'", RecyclerView.class);
    target.uploadedFilesLayout = Utils.findRequiredView(source, R.id.uploaded_files_layout, "field 'uploadedFilesLayout'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'scrollView'", NestedScrollView.class);
    // Fields bound with plain findRequiredView stay typed as View, as with productView,
    // servicesView and uploadedFilesLayout.
    target.main = Utils.findRequiredView(source, R.id.ccs2, "field 'main'");
  }

  @Override
  public void unbind() {
    SmartCampaignDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind throws at the check above; the
    // local copy is still used to null the fields.
    this.target = null;

    // Dropping every view reference lets the view hierarchy be freed while the fragment instance
    // lives on.
    target.productView = null;
    target.servicesView = null;
    target.title = null;
    target.description = null;
    target.productRadio = null;
    target.servicesRadio = null;
    target.productPrice = null;
    target.productDiscount = null;
    target.buyButtonText = null;
    target.redirectLink = null;
    target.phoneNumber = null;
    target.smsNumber = null;
    target.instaLink = null;
    target.telegramLink = null;
    target.websiteLink = null;
    target.addFile = null;
    target.files = null;
    target.uploadedFilesRecycler = null;
    target.uploadedFilesLayout = null;
    target.scrollView = null;
    target.main = null;
  }
}
