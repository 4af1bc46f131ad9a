/* Stand-in for the OtpView library (com.github.mukeshsolanki:android-otpview-pinview, not served by any
 * registry), written from this app's callers. */
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
