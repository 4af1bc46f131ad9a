/* Stand-in for the code-scanner library (com.budiyev.android:code-scanner, not served by any registry),
 * written from this app's callers. */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
