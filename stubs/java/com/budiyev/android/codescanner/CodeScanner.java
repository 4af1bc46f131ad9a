/* Stand-in for the code-scanner library (com.budiyev.android:code-scanner, not served by any registry),
 * written from this app's callers. The camera is not opened: while the preview is on, a test delivers a
 * scan with decode(String) (here or on the CodeScannerView). */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScanner {

    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        view.scanner = this;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    /**
     * Test hook standing in for a QR code in front of the camera. Only a running preview decodes,
     * and it stops after one code (the single-scan mode).
     */
    public void decode(String text) {
        if (!previewActive || decodeCallback == null)
            return;
        previewActive = false;
        decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }
}
