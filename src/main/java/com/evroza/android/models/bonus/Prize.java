/*
 * Holds a prize record: a type string, a credit amount, and a Coupon object or a plain third-party
 * coupon code string, each exposed only through a getter.
 */
package com.evroza.android.models.bonus;

import com.evroza.android.models.Coupon;

import java.io.Serializable;

public class Prize implements Serializable {
    private String type;
    private int credit;
    private Coupon coupon;
    private String third_party_coupon_code;

    public String getType() {
        return type;
    }

    public int getCredit() {
        return credit;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public String getThirdPartyCouponCode() {
        return third_party_coupon_code;
    }
}
