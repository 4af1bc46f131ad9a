/*
 * Finds each view the fragment binds under the given root by id, failing when one is absent or of
 * the wrong type, and stores it in the fragment's field. unbind nulls those fields and forgets the
 * fragment.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class BannerCampaignDetailsFragment_ViewBinding implements Unbinder {
  private BannerCampaignDetailsFragment target;

  @UiThread
  public BannerCampaignDetailsFragment_ViewBinding(BannerCampaignDetailsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class. The
    // quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'buttonText'", EditText.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.redirect_link, "field 'link'", EditText.class);
    target.upload = Utils.findRequiredViewAsType(source, R.id.upload, "field 'upload'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'scrollView'", NestedScrollView.class);
    // Found without a type check, since the field is a plain View.
    target.main = Utils.findRequiredView(source, R.id.ccs2, "field 'main'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerCampaignDetailsFragment target = this.target;
    // The first call clears target, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.buttonText = null;
    target.link = null;
    target.upload = null;
    target.scrollView = null;
    target.main = null;
  }
}
