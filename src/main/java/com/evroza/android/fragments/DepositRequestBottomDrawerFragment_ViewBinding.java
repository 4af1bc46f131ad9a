/*
 * Fills the deposit drawer's bound fields from its layout by id and nulls them on unbind. It
 * serves as the Unbinder that ButterKnife.bind returns to the fragment, and the fragment's
 * onDestroyView calls unbind on it.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class DepositRequestBottomDrawerFragment_ViewBinding implements Unbinder {

    private DepositRequestBottomDrawerFragment target;

    public DepositRequestBottomDrawerFragment_ViewBinding(DepositRequestBottomDrawerFragment target, View source) {
        this.target = target;

        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.pending = Utils.findRequiredViewAsType(source, R.id.deposit_requests, "field 'pending'", RecyclerView.class);
        target.create = Utils.findRequiredViewAsType(source, R.id.create_dr, "field 'create'", Button.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
        target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
        // The header is looked up as a plain View with findRequiredView, so any view type is
        // accepted for that id. The other lookups must match their declared class, or they throw.
        target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
        target.awaitingTitle = Utils.findRequiredViewAsType(source, R.id.awaiting_title, "field 'at'", TextView.class);
    }

    @Override
    public void unbind() {
        DepositRequestBottomDrawerFragment target = this.target;
        // target doubles as the bound flag: null means already unbound, and a repeat call throws
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsv = null;
        target.pending = null;
        target.create = null;
        target.amount = null;
        target.credit = null;
        target.topbar = null;
        target.awaitingTitle = null;
    }
}
