/*
 * Binds MarketerSignUpFragment's signUp button and marketer text view from the given view, failing
 * if either id is missing or of another type. unbind() nulls both fields and throws if it is
 * called a second time.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class MarketerSignUpFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind(); a repeated call detects this and throws.
     */
    private MarketerSignUpFragment target;

    public MarketerSignUpFragment_ViewBinding(MarketerSignUpFragment target, View source)
    {
        this.target = target;

        target.signUp = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'signUp'", Button.class);
        target.marketer = Utils.findRequiredViewAsType(source, R.id.marketer, "field 'marketer'", TextView.class);
    }

    @Override
    public void unbind()
    {
        MarketerSignUpFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.signUp = null;
        target.marketer = null;
    }
}
