/* Stand-in for the code-scanner library (com.budiyev.android:code-scanner, not served by any registry),
 * written from this app's callers: a plain dark area in place of the camera preview. A test delivers a
 * scan with decode(String). */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CodeScannerView extends View {

    CodeScanner scanner;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Test hook standing in for the camera: the scanner attached to this view decodes the text. */
    public void decode(String text) {
        scanner.decode(text);
    }
}
