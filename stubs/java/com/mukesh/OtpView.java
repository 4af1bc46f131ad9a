/* Stand-in for the OtpView library (com.github.mukeshsolanki:android-otpview-pinview, not served by any
 * registry), written from this app's callers: a plain EditText limited to ITEM_COUNT characters that
 * reports the code once all of them are typed. */
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    /** The app's codes have five digits. */
    private static final int ITEM_COUNT = 5;

    private OnOtpCompletionListener otpCompletionListener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from TextView's constructor, before the listener can be set.
        if (otpCompletionListener != null && text.length() == ITEM_COUNT)
            otpCompletionListener.onOtpCompleted(text.toString());
    }
}
