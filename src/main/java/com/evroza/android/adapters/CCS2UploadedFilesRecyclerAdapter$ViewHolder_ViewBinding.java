/*
 * Binds the four view fields of CCS2UploadedFilesRecyclerAdapter.ViewHolder to views inside the
 * item, and clears them on unbind. The video label is looked up as optional and is left null if
 * the layout lacks that id. The other three are required, and a missing one throws. A second
 * unbind throws because the target is cleared first.
 */
package com.evroza.android.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class CCS2UploadedFilesRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CCS2UploadedFilesRecyclerAdapter.ViewHolder target;

  @UiThread
  public CCS2UploadedFilesRecyclerAdapter$ViewHolder_ViewBinding(
      CCS2UploadedFilesRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // As an optional lookup, this gives null rather than throwing when the id is absent.
    target.video = Utils.findOptionalViewAsType(source, R.id.video, "field 'video'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageButton.class);
    target.compress = Utils.findRequiredView(source, R.id.compress_layout, "field 'compress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CCS2UploadedFilesRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.thumbnail = null;
    target.delete = null;
    target.compress = null;
  }
}
