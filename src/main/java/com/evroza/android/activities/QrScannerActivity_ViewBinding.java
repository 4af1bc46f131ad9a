/*
 * Connects QrScannerActivity's scannerView field to the scanner_view id and clears it on unbind.
 * The one-argument form searches the window's decor view. A second unbind throws
 * IllegalStateException.
 */
package com.evroza.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.budiyev.android.codescanner.CodeScannerView;
import com.evroza.android.R;

public class QrScannerActivity_ViewBinding implements Unbinder {
  private QrScannerActivity target;

  @UiThread
  public QrScannerActivity_ViewBinding(QrScannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrScannerActivity_ViewBinding(QrScannerActivity target, View source) {
    this.target = target;

    // This throws if scanner_view is missing or is not a CodeScannerView.
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", CodeScannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerView = null;
  }
}
