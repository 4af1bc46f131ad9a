/*
 * Finds each of the step-four fragment's eight views by id in the given root and writes it into
 * the matching field, then sets all of those fields back to null on unbind. The required lookups
 * reject a view that is absent from the layout. The fragment holds the instance as its Unbinder
 * and calls unbind from onDestroyView.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class CreateCampaignStepFourFragment_ViewBinding implements Unbinder {
    private CreateCampaignStepFourFragment target;

    public CreateCampaignStepFourFragment_ViewBinding(CreateCampaignStepFourFragment target, View source) {
        this.target = target;

        target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_count, "field 'viewCount'", EditText.class);
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", EditText.class);
        target.createPayment = Utils.findRequiredViewAsType(source, R.id.create_payment, "field 'createPayment'", Button.class);
        target.submitCoupon = Utils.findRequiredViewAsType(source, R.id.submit_coupon, "field 'submitCoupon'", Button.class);
        target.eachViewPrice = Utils.findRequiredViewAsType(source, R.id.each_view_price, "field 'eachViewPrice'", TextView.class);
        target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
        target.finalAmount = Utils.findRequiredViewAsType(source, R.id.final_amount, "field 'finalAmount'", TextView.class);
        // Taken as a plain View with no type check, so any view type with this id fits; the
        // fragment only changes its visibility.
        target.couponLayout = Utils.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
    }

    @Override
    public void unbind() {
        CreateCampaignStepFourFragment target = this.target;
        // Unbinding works once: target is cleared before the fields, so a second call throws
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewCount = null;
        target.coupon = null;
        target.createPayment = null;
        target.submitCoupon = null;
        target.eachViewPrice = null;
        target.totalAmount = null;
        target.finalAmount = null;
        target.couponLayout = null;
    }
}
